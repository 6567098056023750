package com.lorreza.weavingbraids;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's settings that the activities read before they start the ads. Ads are shown until
 * the "ads_disabled" setting says otherwise.
 */
public class PreferencesHelper {

    static final String ADS_DISABLED = "ads_disabled";

    private static boolean sAdsDisabled;

    public static void loadSettings(Context context) {
        sAdsDisabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ADS_DISABLED, false);
    }

    public static boolean isAdsDisabled() {
        return sAdsDisabled;
    }
}
