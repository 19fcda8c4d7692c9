package com.almefen.tianjin.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.almefen.tianjin.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 128;
  public static final String VERSION_NAME = "2.3.0";
}
