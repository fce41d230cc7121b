package com.talvifen.equipment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talvifen.equipment";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "1.1.0";
  public static final String appVersion = "1.1.0";
  public static final String PLATFORM = "all";
  public static final String providerAuthorities = "com.talvifen.equipment.provider.qpiprovider.phone";
}
