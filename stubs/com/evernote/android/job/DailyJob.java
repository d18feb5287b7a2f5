// Stand-in for the evernote job scheduler's DailyJob: runs once a day at its time of day.
package com.evernote.android.job;

public abstract class DailyJob extends Job {
    public enum DailyJobResult {
        SUCCESS
    }

    /** Schedules the job daily between startMs and endMs after midnight. */
    public static void schedule(JobRequest.Builder builder, long startMs, long endMs) {
        // endMs is ignored, so the job runs exactly at startMs.
        JobManager.instance().scheduleDaily(builder.tag, startMs);
    }

    /** Runs the job. */
    protected abstract DailyJobResult onRunDailyJob(Params params);
}
