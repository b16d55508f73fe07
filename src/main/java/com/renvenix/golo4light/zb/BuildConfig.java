package com.renvenix.golo4light.zb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
