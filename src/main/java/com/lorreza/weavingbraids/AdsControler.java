/*
 * Manages the bottom banner for one activity, trying a Google Mobile Ads AdView first and falling
 * back to a Unity banner. init requests the AdView ad. If that load fails, loadUnityBanners posts
 * message 0 to a Handler, which calls toggleBannerAd 3000 ms later. The Unity listener then adds
 * the loaded banner to the root layout and records it in bannerView, and toggleBannerAd reads that
 * field to decide between loading and destroying. The object must be built after the activity's
 * content view is set, because the constructor looks up R.id.adView at once. The activity forwards
 * its onResume, onPause and onDestroy to the matching methods here.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

class AdsControler {
    private Activity mActivity;
    private AdView mAdView;
    /**
     * Bound to the Looper of the thread that builds this object; its callback handles the delayed
     * message 0.
     */
    private Handler unityLoadBannerHandler;
    /**
     * Non-null only between onUnityBannerLoaded adding a view and onUnityBannerUnloaded;
     * toggleBannerAd uses it to choose between loading and destroying.
     */
    private View bannerView;

    AdsControler(Activity mActivity) {
        this.mActivity = mActivity;
        mAdView = mActivity.findViewById(R.id.adView);
        // The listener is registered before any load, so callbacks for a banner loaded through
        // this object reach this instance.
        UnityBanners.setBannerListener(new UnityBannerListener());
        unityLoadBannerHandler = new Handler(handlerCallback);
    }

    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 0 is posted by this class. Returning false also lets the Handler run
            // its own handleMessage, which does nothing for a plain Handler.
            if (msg.what == 0) {
                toggleBannerAd();
            }
            return false;
        }
    };

    /**
     * With no banner recorded, this loads placement "banner" at bottom centre; otherwise it
     * destroys the banner. bannerView itself is cleared only by the unloaded callback.
     */
    public void toggleBannerAd() {
        if (bannerView == null) {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(mActivity, "banner");
        } else {
            UnityBanners.destroy();
        }
    }

    public boolean checkMobFoxInnerRegion() {

        // Uses contains rather than equality, so any language code with a listed code inside it
        // matches. For example, "fr" gives true and "ru" gives false.
        return mActivity.getResources().getConfiguration().locale.getLanguage().contains("en") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("de") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("zh") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("cs") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("nl") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("fr") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("it") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("ja") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("ko") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("pl") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("es") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("ar") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("ac") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("da") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("hr") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("bg") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("ar") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("es") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("sv") ||
                mActivity.getResources().getConfiguration().locale.getLanguage().contains("tr");
    }

    public void init(final boolean isAdsDisabled) {
        // With ads disabled, this only hides the AdView; no request is made and no listener is
        // set.
        if (isAdsDisabled) {
            mAdView.setVisibility(View.GONE);
        } else {
            final View adViewAssistant = mActivity.findViewById(R.id.adViewAssistant);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The assistant view and the AdView's z-order change only after a successful
                    // load.
                    adViewAssistant.setVisibility(View.VISIBLE);
                    mAdView.bringToFront();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // isAdsDisabled is always false on this path, so every AdView failure
                    // schedules a Unity load.
                    loadUnityBanners(isAdsDisabled);
                }
            });
        }
    }

    public void loadUnityBanners(final boolean isAdsDisabled) {
        if (!isAdsDisabled) {
            // Removing the pending message first makes repeated calls collapse into one load.
            // Calls at t=0 and t=1000 ms give a single toggle at t=4000 ms.
            unityLoadBannerHandler.removeMessages(0);
            unityLoadBannerHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void onResume(boolean isAdsDisabled) {
        if (isAdsDisabled) {
            mAdView.setVisibility(View.GONE);
        } else {
            // The null check covers a layout without R.id.adView; the disabled branch above has no
            // such check.
            if (mAdView != null) {
                mAdView.resume();
            }
        }
    }

    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void onDestroy(boolean isAdsDisabled) {
        // Once mActivity is null, both Unity callbacks that touch views skip their work, because
        // each checks it for null.
        if (mActivity != null) {
            mActivity = null;
        }
        // A Unity load still waiting out its 3000 ms would otherwise run without an activity.
        unityLoadBannerHandler.removeMessages(0);
        // Destroy the AdView.
        if (mAdView != null) {
            // The listener is detached before destroy, so a late AdView failure cannot schedule
            // another Unity load.
            mAdView.setAdListener(null);
            mAdView.destroy();
        }
        UnityBanners.destroy();
    }


    public void hideIfAdmobBannerDisable(boolean isAdsDisabled) {
        // Does nothing when ads are enabled; it never makes the AdView visible again.
        if (isAdsDisabled) {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unity callbacks that touch views first test mActivity for null, and their exceptions are
     * logged and swallowed.
     */
    private class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            Log.i("UnityAds", "onUnityBannerLoaded");
            try {
                // bannerView is recorded only when the root layout exists, so a skipped add leaves
                // toggleBannerAd in its load mode.
                if (mActivity != null && mActivity.findViewById(R.id.rootRelativeLayout) != null) {
                    bannerView = view;
                    ((ViewGroup) mActivity.findViewById(R.id.rootRelativeLayout)).addView(view);
                    mActivity.findViewById(R.id.adViewAssistant).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            Log.i("UnityAds", "onUnityBannerUnloaded");
            // Clearing it makes the next toggleBannerAd load a fresh banner instead of destroying
            // one.
            bannerView = null;
        }

        @Override
        public void onUnityBannerShow(String placementId) {
            Log.i("UnityAds", "onUnityBannerShow");
        }

        @Override
        public void onUnityBannerClick(String placementId) {
            Log.i("UnityAds", "onUnityBannerClick");
        }

        @Override
        public void onUnityBannerHide(String placementId) {
            Log.i("UnityAds", "onUnityBannerHide");
            try {
                // Hides the same assistant view that onUnityBannerLoaded and the AdView success
                // path show.
                if (mActivity != null && mActivity.findViewById(R.id.adViewAssistant) != null) {
                    mActivity.findViewById(R.id.adViewAssistant).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUnityBannerError(String message) {
            Log.i("UnityAds", "onUnityBannerError: " + message);
        }
    }
}
