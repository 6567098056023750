/*
 * Stand-in for the Unity Ads banner API: there is no ad network here. loadBanner hands the
 * listener a plain banner view; destroy takes a loaded banner off its parent and reports it
 * unloaded.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.services.banners.view.BannerPosition;

public final class UnityBanners {
    private static IUnityBannerListener listener;
    private static View banner;
    private static String placement;

    private UnityBanners() {
    }

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    public static void setBannerPosition(BannerPosition bannerPosition) {
        // The plain banner is laid out by the layout it is added to, so there is nothing to place.
    }

    public static void loadBanner(Activity activity, String placementId) {
        banner = new View(activity);
        placement = placementId;
        if (listener != null) {
            listener.onUnityBannerLoaded(placementId, banner);
        }
    }

    public static void destroy() {
        if (banner == null) {
            return;
        }
        if (banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
        if (listener != null) {
            listener.onUnityBannerUnloaded(placement);
        }
    }
}
