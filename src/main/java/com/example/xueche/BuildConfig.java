package com.example.xueche;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.xueche";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "guanwang";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.2.6";
  public static final String KEY = "guanwang";
}
