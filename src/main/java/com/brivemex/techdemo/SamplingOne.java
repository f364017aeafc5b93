package com.brivemex.techdemo;

import android.app.Application;

/**
 * Application de la app.
 */
public class SamplingOne extends Application {

    /**
     * When true the screens share ServiceManager.getInstance; when false each builds its own
     * ServiceManager bound to its Activity.
     */
    public static final boolean USES_SINGLETON_INSTANCE = false;
}
