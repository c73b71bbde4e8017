package com.belsavo.launcher;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.belsavo.launcher";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "standart";

  public static final int VERSION_CODE = 80;

  public static final String VERSION_NAME = "1.0.80";
}
