package com.talvifen.ui.customviews.dialog;

/**
 * 自定义弹框风格
 */
public enum DialogStyle {

	/** 提示框 */
	ALERT,

	/** 进度或加载框 */
	PROGRESS,

	/** 选择框 */
	SELECT,

	/** 列表框 */
	LIST,
	
	/** 自定义View框 */
	CUSTOM
}
