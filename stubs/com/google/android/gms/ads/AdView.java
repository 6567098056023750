/*
 * Stand-in for the Google Mobile Ads (AdMob) banner view: there is no ad network here. It is a
 * plain View that a layout inflates; loadAd reports a failure to the listener, posted to the main
 * thread after the call returns.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // 2 is the network error code: no ad server can be reached.
                    adListener.onAdFailedToLoad(2);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        adListener = null;
    }
}
