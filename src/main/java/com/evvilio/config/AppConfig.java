/*
 * Build-time constants for the platform app: debug off, release build type, version name 1.0.0
 * with code 6.
 */
package com.evvilio.config;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.platform";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.0";
}
