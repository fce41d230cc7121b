/*
 * Yes/no field shown as a single toggle image with a "normal" or "abnormal" flag. initField turns
 * the item's defaultValue into the starting state, and each tap flips it and marks the field as
 * changed. getContent returns one of the two resource strings that match the state. doExamine
 * always returns true here, so a tap never starts a photo or scan capture.
 */
package com.talvifen.equipment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvifen.equipment.R;
import com.talvifen.util.PublicFunctions;

import org.json.JSONObject;

public class FieldBoolLayout extends FieldBaseLayout {
	private ImageView mIvBool;
	private boolean mChecked = false;
	private String mContent;

	public FieldBoolLayout(Context context) {
		super(context);
	}

	public FieldBoolLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 仅在API 11及以上使用
	 *
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public FieldBoolLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void initField(JSONObject item, String fieldType, int position) {
		// Repeats the base guard so mIvBool is not looked up and wired for an empty item.
		if (item == null || item.length() <= 0) {
			return;
		}
		super.initField(item, fieldType, position);
		String defaultValue = item.optString("defaultValue");
		// Normalises the raw value to "1" or "0". For example, "正常" becomes "1", which gives
		// checked, the equip_nomal text and the normal flag drawable, while "" or any other text
		// becomes "0", which gives the abnormal state.
		if ("是".equals(defaultValue) || "正常".equals(defaultValue)) {
			defaultValue = "1";
		} else {
			defaultValue = "0";
		}
		mIvBool = (ImageView) findViewById(R.id.ivBool);
		// 初始的check状态
		mChecked = ("1".equals(defaultValue) || mContext.getString(R.string.equip_nomal).equals(defaultValue) || mContext
				.getString(R.string.yes).equals(defaultValue));
		mContent = (mChecked ? mContext.getString(R.string.equip_nomal) : mContext
				.getString(R.string.equip_abnomal));
		mIvBool.setBackgroundResource(mChecked ? R.drawable.equipment_nomal_flag
				: R.drawable.equipment_abnormal_flag);
		mIvBool.setSelected(mChecked);
		mIvBool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// doExamine is overridden to true, so every tap flips the state and sets
				// hasChange.
				if (doExamine()) {
					setHasChange(true);
					mChecked = !mChecked;
					mIvBool.setSelected(mChecked);
					if (mChecked) {
						mContent = mContext.getResources().getString(R.string.equip_nomal);
						mIvBool.setBackgroundResource(R.drawable.equipment_nomal_flag);
					} else {
						mContent = mContext.getResources().getString(R.string.equip_abnomal);
						mIvBool.setBackgroundResource(R.drawable.equipment_abnormal_flag);
					}
				}
			}

		});
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * 字段是否为空
	 *
	 * @return 为空，则true，非空，则false
	 */
	public boolean isNull() {
		// mContent is null until initField runs with a non-empty item, and after that it holds one
		// of the two state strings.
		return PublicFunctions.isStringNullOrEmpty(mContent) ? true : false;
	}

	@Override
	protected ImageView initIvArrow() {
		return (ImageView) findViewById(R.id.ivArrow);
	}

	@Override
	protected TextView initTvSort() {
		return (TextView) findViewById(R.id.tvSort);
	}

	@Override
	protected TextView initTvColName() {
		return (TextView) findViewById(R.id.tv);
	}

	@Override
	protected TextView initTvDetail() {
		return (TextView) findViewById(R.id.tvDetail);
	}

	@Override
	protected GridView initGridView() {
		return (GridView) findViewById(R.id.gridview);
	}

	/**
	 * Overrides the base check so the photograph and scan flags never block a toggle.
	 */
	@Override
	public boolean doExamine() {
		return true;
	}

}
