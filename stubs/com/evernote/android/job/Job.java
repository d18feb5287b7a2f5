// Stand-in for the evernote job scheduler's Job.
package com.evernote.android.job;

import android.content.Context;

public abstract class Job {
    private Context context;

    void setContext(Context context) {
        this.context = context;
    }

    /** The context the job runs in. */
    protected final Context getContext() {
        return context;
    }

    public static final class Params {
    }
}
