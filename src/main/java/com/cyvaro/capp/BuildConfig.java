package com.cyvaro.capp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.josapps.rockofgrace";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "c40800";
  public static final int VERSION_CODE = 41505;
  public static final String VERSION_NAME = "4.15.05";
}
