package com.dl.schedule;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dl.schedule";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "3.0.9";
  public static final String API_HOST = "https://api.example/";
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
}
