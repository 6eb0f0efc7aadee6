package com.qualavik.e99life;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
