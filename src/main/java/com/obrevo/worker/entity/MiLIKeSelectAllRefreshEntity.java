package com.obrevo.worker.entity;

/**
 * 刷新全选状态
 */

public class MiLIKeSelectAllRefreshEntity {
}
