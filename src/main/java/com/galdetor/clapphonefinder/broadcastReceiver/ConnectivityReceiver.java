/*
 * Relays connectivity-change broadcasts to a single optional listener. onReceive ignores a null
 * intent and any action other than the connectivity action, and otherwise calls the listener set
 * through setListener.
 */
package com.galdetor.clapphonefinder.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import util.log.Logger;

public class ConnectivityReceiver extends BroadcastReceiver {


    private ConnectivityListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("onReceived");

        if (intent==null)
            return;

        // The action name is compared without regard to case.
        if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)){
            // With no listener set, the broadcast is only logged.
            if (listener!=null) {
                listener.onConnectivityChanged();
            }
        }
    }
    public void setListener(ConnectivityListener listener){
        this.listener = listener;
    }

    public interface ConnectivityListener{
        void onConnectivityChanged();
    }
}
