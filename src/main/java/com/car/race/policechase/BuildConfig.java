package com.car.race.policechase;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
