package com.welmevik.ufowidget;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
