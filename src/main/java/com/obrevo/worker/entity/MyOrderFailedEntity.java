package com.obrevo.worker.entity;

/**
 * 抢单失败
 */

public class MyOrderFailedEntity {
}
