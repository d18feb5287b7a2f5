// Stand-in for the evernote job scheduler's JobCreator.
package com.evernote.android.job;

public interface JobCreator {
    Job create(String tag);
}
