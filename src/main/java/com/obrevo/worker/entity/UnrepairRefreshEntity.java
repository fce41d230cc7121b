package com.obrevo.worker.entity;

/**
 * Description:未维修刷新数据
 */
public class UnrepairRefreshEntity {
}
