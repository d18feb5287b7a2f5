// Stand-in for the evernote job scheduler: runs each daily job at its time of day on the main looper,
// made through the registered creators, then again the next day.
package com.evernote.android.job;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JobManager {
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    private static JobManager instance;
    private final Context context;
    private final List<JobCreator> creators = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private JobManager(Context context) {
        this.context = context;
    }

    public static JobManager create(Context context) {
        instance = new JobManager(context.getApplicationContext());
        return instance;
    }

    static JobManager instance() {
        if (instance == null) {
            throw new IllegalStateException("You need to call create() at least once to create the singleton");
        }
        return instance;
    }

    public void addJobCreator(JobCreator creator) {
        creators.add(creator);
    }

    /** Replaces any schedule of the tag with a run at startMs after midnight, then daily. */
    void scheduleDaily(final String tag, long startMs) {
        Calendar now = Calendar.getInstance();
        long sinceMidnight = ((now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60
                + now.get(Calendar.SECOND)) * 1000 + now.get(Calendar.MILLISECOND);
        long delay = ((startMs - sinceMidnight) % DAY_MS + DAY_MS) % DAY_MS;
        handler.removeCallbacksAndMessages(tag);
        // The job runs on the main thread and is lost with the process, while the library runs
        // jobs in the background and persists them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (JobCreator creator : creators) {
                    Job job = creator.create(tag);
                    if (job instanceof DailyJob) {
                        job.setContext(context);
                        ((DailyJob) job).onRunDailyJob(new Job.Params());
                        break;
                    }
                }
                handler.postDelayed(this, tag, DAY_MS);
            }
        }, tag, delay);
    }
}
