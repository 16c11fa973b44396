package com.welsatix.thailand.sok;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
