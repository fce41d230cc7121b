package com.obrevo.worker.entity;

/**
 * Description:未评价刷新数据
 */
public class UnEvaluateRefreshEntity {
}
