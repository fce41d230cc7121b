package com.obrevo.worker.entity;

/**
 * 刷新待支付订单信息
 */

public class MiLIKePayOrderRefreshEntity {
}
