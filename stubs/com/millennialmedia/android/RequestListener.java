/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the callbacks of an ad request.
 */
package com.millennialmedia.android;

public interface RequestListener {
    void onSingleTap(MMAd ad);

    void requestCompleted(MMAd ad);

    void requestFailed(MMAd ad, MMException exception);

    void MMAdOverlayLaunched(MMAd ad);

    void MMAdRequestIsCaching(MMAd ad);

    void MMAdOverlayClosed(MMAd ad);
}
