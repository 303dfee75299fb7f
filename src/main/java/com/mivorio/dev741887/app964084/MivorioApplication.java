/*
 * Publishes the Application object through a static field once the app is created.
 */
package com.mivorio.dev741887.app964084;

import android.app.Application;

/**
 * The app's Application, named in the manifest. Code without a Context of its own, such as the
 * providers' messages and WallpaperHelper, reaches the app through getInstance().
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate; getInstance returns null until this line runs.
        instance = this;
    }
}
