/*
 * Robolectric tests of the banners on the lesson and tip screens. Each test starts a screen with
 * braid extras, then moves the paused main looper forward. A second banner shows up as one extra
 * child in the root layout and as adViewAssistant turning visible.
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

/** The banners of the lesson and tip screens, through AdsControler and the ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        Robo.freshStorIO();
    }

    private static Intent braid(Class<? extends Activity> screen) {
        // Braid 1, "French braid", is the lesson that BraidLessonTest opens with the same extras.
        return new Intent(Robo.app(), screen).putExtra("braid_id", 1L).putExtra("braid_name", "French braid");
    }

    @Test
    public void unityBannerFollowsAnAdMobFailureAfterThreeSeconds() {
        Activity activity = Robolectric.buildActivity(ViewBraidActivity.class, braid(ViewBraidActivity.class)).setup().get();
        ViewGroup root = activity.findViewById(R.id.rootRelativeLayout);
        // The child count taken before any delay is the baseline. A second banner adds exactly one
        // child to it.
        int views = root.getChildCount();
        // 2900 ms is just short of the three-second delay, so nothing has been added yet.
        shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
        assertEquals(views, root.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adViewAssistant).getVisibility());
        // Adding 200 ms brings the total to 3100 ms, past the delay, so the banner view is added
        // and shown.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(views + 1, root.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewAssistant).getVisibility());
    }

    @Test
    public void aUnityBannerQueuedWhenTheScreenClosesIsDropped() {
        ActivityController<ViewBraidActivity> controller =
                Robolectric.buildActivity(ViewBraidActivity.class, braid(ViewBraidActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed well before the three seconds are up, so any load still queued
        // would run with no activity.
        controller.pause().stop().destroy();
        // A load left queued would ask the Unity stand-in for a banner with no activity, and throw.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
    }

    @Test
    public void noAdsWhenTheSettingsDisableThem() {
        // Written synchronously before the screen is built, since the setting is read when the
        // screen starts.
        PreferenceManager.getDefaultSharedPreferences(Robo.app()).edit().putBoolean("ads_disabled", true).commit();
        Activity activity = Robolectric.buildActivity(ViewTipsActivity.class, braid(ViewTipsActivity.class)).setup().get();
        ViewGroup root = activity.findViewById(R.id.rootRelativeLayout);
        int views = root.getChildCount();
        // Ten seconds is well past the three-second delay, so a late banner would have appeared by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(views, root.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.adViewAssistant).getVisibility());
    }
}
