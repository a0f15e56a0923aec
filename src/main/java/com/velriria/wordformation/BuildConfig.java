package com.velriria.wordformation;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
