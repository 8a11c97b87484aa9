package com.drametro.hope.update;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
