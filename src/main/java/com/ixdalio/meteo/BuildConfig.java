package com.ixdalio.meteo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixdalio.norwaymeteo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "norwayAapi21Google";
  public static final int VERSION_CODE = 1035;
  public static final String VERSION_NAME = "3.20.3.21";
  // Fields from build type: release
  // Fields from product flavor: norwayAapi21Google
  public static final int STORE = 0;
  public static final String FLAVOR_store = "google";
  public static final String FLAVOR_country = "norway";
  public static final String FLAVOR_aapi = "aapi21";
}
