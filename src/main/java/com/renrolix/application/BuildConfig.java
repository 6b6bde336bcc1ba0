package com.renrolix.application;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.renrolix.applicationNew";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "3.4.2";
  public static final long BUILD_TIME = 1711361779846L;
}
