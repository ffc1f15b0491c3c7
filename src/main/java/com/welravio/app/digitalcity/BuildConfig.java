package com.welravio.app.digitalcity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welravio.app.digitalcity.lyg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "zhihuilianyungang_anzhi";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "3.0.4";
}
