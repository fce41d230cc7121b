package com.obrevo.worker.entity;

/**
 * 选择到仓单 说明该订单可以点击出发并到仓
 */

public class MiLiKeBulkAllBulkEntity {
}
