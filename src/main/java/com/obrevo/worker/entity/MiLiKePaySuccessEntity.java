package com.obrevo.worker.entity;

/**
 * 支付成功之后启动定位服务开启程序
 */

public class MiLiKePaySuccessEntity {
}
