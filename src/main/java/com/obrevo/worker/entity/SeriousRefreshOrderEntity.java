package com.obrevo.worker.entity;

/**
 * 紧急列表刷新 刷新
 */
public class SeriousRefreshOrderEntity {
}
