package com.obrevo.worker.entity;

/**
 * 刷新订单列表
 */

public class NormalRefreshOrderEntity {
}
