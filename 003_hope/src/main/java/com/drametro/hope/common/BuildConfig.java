package com.drametro.hope.common;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
