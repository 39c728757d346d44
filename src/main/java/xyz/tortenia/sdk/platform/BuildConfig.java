package xyz.tortenia.sdk.platform;

/**
  * Automatically generated file. DO NOT MODIFY
  */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "xyz.tortenia.sdk.platform";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.3.6";
  public static final String LIBRARY_PACKAGE_NAME = "xyz.tortenia.sdk.platform";
}
