package com.galdetor.clapphonefinder.model;

/**
 * A sound that can be chosen: its title and its duration in milliseconds.
 */
public class AudioItem {
    /**
     * Plain, unchecked fields. The duration is in milliseconds, as formatDuration expects.
     */
    public String title;
    public long duration;

    public AudioItem(String title, long duration) {
        this.title = title;
        this.duration = duration;
    }
}
