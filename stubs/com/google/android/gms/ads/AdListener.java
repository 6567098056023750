/*
 * Stand-in for the Google Mobile Ads listener: the callbacks that AdView's stand-in reports to.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
