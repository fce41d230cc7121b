package com.obrevo.worker.entity;

/**
 * 刷新 待抢单列表 和 工单详情
 */
public class RepairingRefreshEntity {
}
