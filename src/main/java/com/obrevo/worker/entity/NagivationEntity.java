package com.obrevo.worker.entity;

/**
 * 获得导航定位经纬度
 */

public class NagivationEntity {
}
