/*
 * Keeps the application in a static field, set in onCreate, for code that has no Context, and
 * registers ServiceJobCreator with JobManager so the job library can build the app's jobs.
 */
package com.galdetor.clapphonefinder.common;

import android.app.Application;

import com.evernote.android.job.JobManager;
import com.galdetor.clapphonefinder.job.ServiceJobCreator;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JobManager.create(this).addJobCreator(new ServiceJobCreator());
    }
}
