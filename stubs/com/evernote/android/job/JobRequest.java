// Stand-in for the evernote job scheduler's JobRequest.
package com.evernote.android.job;

public class JobRequest {
    public static class Builder {
        final String tag;

        public Builder(String tag) {
            this.tag = tag;
        }
    }
}
