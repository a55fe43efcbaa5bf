package com.valvivik.mi1134e.lw1iz8x;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valvivik.mi1134e.lw1iz8x";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "release_552gfeq";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "26.0";
}
