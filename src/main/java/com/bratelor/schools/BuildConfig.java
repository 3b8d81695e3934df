package com.bratelor.schools;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
