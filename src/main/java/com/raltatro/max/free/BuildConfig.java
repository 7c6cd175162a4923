package com.raltatro.max.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
