package com.obrevo.worker.entity;

/**
 * 显示列表已支付订单 隐藏未支付订单
 */

public class MiLIKeUnPayOrderRefreshEntity {
}
