/*
 * Stand-in for Google Mobile Ads (play-services-ads is not served here): the listener the
 * project's screens extend. There is no ad network here, so only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
