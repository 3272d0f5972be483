/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt, no ad network is reachable):
 * only the members the app calls.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

public final class MMSDK {
    static final String TAG = "MMSDK";

    private static final int DEFAULT_AD_ID = 0x4d4d0001;

    private MMSDK() {
    }

    public static void initialize(Context context) {
        Log.i(TAG, "initialize");
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }
}
