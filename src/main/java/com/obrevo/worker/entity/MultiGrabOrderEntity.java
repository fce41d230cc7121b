package com.obrevo.worker.entity;

/**
 * 多选订单状态
 */

public class MultiGrabOrderEntity {
}
