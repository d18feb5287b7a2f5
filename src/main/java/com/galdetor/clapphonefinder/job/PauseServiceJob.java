/*
 * Daily job that checks, when scheduling is enabled, whether today is one of the user's selected
 * repeat days, and if so sends a local "pause_detection_action" broadcast. Selected days are
 * stored as strings holding indices into the list from NetworkUtils.getWeekDays. Each indexed name
 * is compared with today's full day name. The job reports success whether or not it broadcast.
 */
package com.galdetor.clapphonefinder.job;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.evernote.android.job.DailyJob;
import com.evernote.android.job.JobRequest;
import com.galdetor.clapphonefinder.utils.NetworkUtils;
import com.galdetor.clapphonefinder.utils.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import util.log.Logger;

public class PauseServiceJob extends DailyJob {

    public static void schedule(long startMs){
        JobRequest.Builder builder  = new JobRequest.Builder("PauseServiceJob");
        // The window runs from startMs to startMs+1, which asks DailyJob, reading both values as
        // milliseconds after midnight, to run at one time of day.
        DailyJob.schedule(builder, startMs, startMs+1);
    }

    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(Params params) {

        ArrayList<String> weekDays = NetworkUtils.getWeekDays(false);

        ArrayList<String> selectedDays = PreferenceHelper.getStringList("repeat_days");
        Logger.log("selectedDays: "+selectedDays);

        if(PreferenceHelper.getBoolean("Schedule", false)) {
            if (selectedDays.size() > 0) {
                for (int i = 0; i < selectedDays.size(); i++) {
                    // The day name is formatted in the default locale, so the weekDays list must
                    // use the same language for the case-insensitive match to succeed.
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                    Date date = new Date();
                    String dayOfTheWeek = dayFormat.format(date);

                    // Example: with selectedDays ["2","5"], weekDays.get(2) is compared with
                    // today's name first, then weekDays.get(5); the first match broadcasts and
                    // returns. A non-numeric entry throws NumberFormatException, and an index past
                    // the list's end throws IndexOutOfBoundsException.
                    if (dayOfTheWeek.equalsIgnoreCase(weekDays.get(Integer.parseInt(selectedDays.get(i))))) {
                        //pause service
                        Logger.log("Pause service!");

                        Intent intent = new Intent("pause_detection_action");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        return DailyJobResult.SUCCESS;
                    } else {
                        Logger.log("Do not pause service!");
                    }
                }
            }
        }

        return DailyJobResult.SUCCESS;
    }
}
