/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt, no ad network is reachable): it serves a
 * blank interstitial, whose fetch completes at once and whose display shows nothing.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MMInterstitial implements MMAd {
    private String apid;
    private RequestListener listener;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /** Tells the listener, on the main thread, that the request completed. */
    public void fetch() {
        Log.i(MMSDK.TAG, "interstitial " + apid + " fetched");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.requestCompleted(MMInterstitial.this);
                }
            }
        });
    }

    public void display() {
        Log.i(MMSDK.TAG, "interstitial " + apid + " display asked: nothing shown");
    }
}
