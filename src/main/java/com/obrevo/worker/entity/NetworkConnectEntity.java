package com.obrevo.worker.entity;

/**
 * 网络在线类型
 */

public class NetworkConnectEntity {
}
