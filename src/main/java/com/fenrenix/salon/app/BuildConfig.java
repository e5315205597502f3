package com.fenrenix.salon.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.fenrenix.salon.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "NGC_Client";
    public static final int VERSION_CODE = 3052;
    public static final String VERSION_NAME = "2.27.3";
    public static final boolean DEBUG = false;
    public static final String GIT_REVISION = "81f0b80c";
}
