/*
 * Maps job tags to new job instances for the job library. The two tags must match the strings
 * passed to JobRequest.Builder in each job's schedule method, and any other tag yields null.
 */
package com.galdetor.clapphonefinder.job;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class ServiceJobCreator implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        switch (tag) {
            case "PauseServiceJob":
                return new PauseServiceJob();
            case "ResumeServiceJob":
                return new ResumeServiceJob();
            default:
                return null;
        }
    }
}
