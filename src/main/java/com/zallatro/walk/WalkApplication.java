/*
 * Stores the application context in a static field when the process starts, for helpers that have
 * no Context passed in. getContext returns null until onCreate has run.
 */
package com.zallatro.walk;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，把 Context 交给各个单例
 */
public class WalkApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
