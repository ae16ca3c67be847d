package com.dalvovex.ellert.android;

public final class BuildConfig {

    public final static boolean DEBUG = false;
}
