package com.ixdalio.android.analytics;

import android.content.Context;
import android.util.Log;

/**
 * No analytics service is joined: events and errors are written to the log.
 */
public class Analytics {

    public static final String TAG = "ANALYTICS";

    private static Analytics instance;

    /**
     * Created on first use and kept for the process; synchronized so two threads can't make two.
     * The context is not kept.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void onEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public void onError(String error) {
        Log.e(TAG, "error: " + error);
    }

}
