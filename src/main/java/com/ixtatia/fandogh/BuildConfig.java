package com.ixtatia.fandogh;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixtatia.fandogh";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "11.51";
    public static final int VERSION_CODE = 163;
}
