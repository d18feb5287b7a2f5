/*
 * Daily job that sends a local "pause_detection_action" broadcast when scheduling is enabled,
 * today matches one of the selected repeat days, and the "Service" preference is true. Stored day
 * entries are indices into NetworkUtils.getWeekDays, and the name at each index is compared
 * case-insensitively with today's full day name in the default locale. Scheduling uses a
 * one-millisecond window at startMs after midnight, under a tag that ServiceJobCreator maps back
 * to this class. Every path returns success.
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

public class ResumeServiceJob extends DailyJob {

    public static void schedule(long startMs){
        JobRequest.Builder builder  = new JobRequest.Builder("ResumeServiceJob");
        DailyJob.schedule(builder, startMs, startMs+1);
    }

    @NonNull
    @Override
    protected DailyJobResult onRunDailyJob(Params params) {
        ArrayList<String> weekDays = NetworkUtils.getWeekDays(false);
        ArrayList<String> selectedDays =  PreferenceHelper.getStringList("repeat_days");

        if(PreferenceHelper.getBoolean("Schedule", false)) {
            if (selectedDays.size()>0){
                for (int i=0;i<selectedDays.size();i++){
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                    Date date = new Date();
                    String dayOfTheWeek = dayFormat.format(date);

                    if (dayOfTheWeek.equalsIgnoreCase(weekDays.get(Integer.parseInt(selectedDays.get(i))))){
                        // When "Service" is false, a matching day is only logged and the loop goes
                        // on to the remaining entries.
                        if (PreferenceHelper.getBoolean("Service",false)){
                            //resume service
                            Logger.log("Resume service!");

                            Intent intent = new Intent("pause_detection_action");
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                            // Returning here means a day listed twice still sends only one
                            // broadcast.
                            return DailyJobResult.SUCCESS;
                        }else {
                            //do nothing
                            Logger.log("Do not resume service!");
                        }
                    }
                }
            }
        }
        return DailyJobResult.SUCCESS;
    }
}
