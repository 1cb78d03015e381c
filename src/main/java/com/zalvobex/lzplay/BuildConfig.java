package com.zalvobex.lzplay;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.zalvobex.lzplay";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "mobile";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "1.17";
    public static final boolean IS_TV = false;
}
