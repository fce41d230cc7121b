package com.obrevo.worker.entity;

/**
 * 预约分享成功 退出程序
 */

public class MiLiKeShareSuccessEntity {
}
