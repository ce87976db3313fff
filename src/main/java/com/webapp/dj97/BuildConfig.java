package com.webapp.dj97;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
