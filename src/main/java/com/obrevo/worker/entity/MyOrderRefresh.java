package com.obrevo.worker.entity;

/**
 * 刷新订单信息
 */

public class MyOrderRefresh {
}
