package com.brivemex.techdemo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivemex.hidrolab";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hidrolab";
  public static final int VERSION_CODE = 301;
  public static final String VERSION_NAME = "301";
}
