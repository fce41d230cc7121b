package com.obrevo.worker.entity;

/**
 * 全局更新网络连接错误信息
 */

public class NetworkErrorEntity {
}
