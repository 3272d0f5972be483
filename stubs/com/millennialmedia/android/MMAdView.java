/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt, no ad network is reachable): a banner
 * that stays blank at the size the app gives it.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MMAdView extends View implements MMAd {
    private String apid;
    private int adWidth;
    private int adHeight;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setMMRequest(MMRequest request) {
    }

    /** The ad's width in dp. */
    public void setWidth(int width) {
        adWidth = width;
    }

    /** The ad's height in dp. */
    public void setHeight(int height) {
        adHeight = height;
    }

    public void getAd() {
        Log.i(MMSDK.TAG, "banner " + apid + " requested at " + adWidth + "x" + adHeight + " dp: left blank");
    }
}
