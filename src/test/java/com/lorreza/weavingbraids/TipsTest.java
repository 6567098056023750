/*
 * Opens ViewTipsActivity with the braid_id and braid_name extras that MainActivity sends. It
 * checks the toolbar title, the HTML given to the WebView in the fragment in R.id.container, and
 * the Russian text when lang is ru. It also checks the text size dialog, a
 * ChangeTextSizeTipsFragment tagged "filtr". Moving that dialog's SeekBar changes the WebView's
 * default font size at once, and after the dialog closes the size is found in the my_settings
 * preferences under main_sort.
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tip's screen and its text size. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    @Before
    public void setUp() throws Exception {
        Robo.freshStorIO();
    }

    private ViewTipsActivity open(long id, String name) {
        Intent intent = new Intent(Robo.app(), ViewTipsActivity.class).putExtra("braid_id", id).putExtra("braid_name", name);
        // setup runs the lifecycle, so the tip fragment's view and its WebView exist on return.
        return Robolectric.buildActivity(ViewTipsActivity.class, intent).setup().get();
    }

    private static WebView web(ViewTipsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.web_view);
    }

    @Test
    public void tipShowsItsDescription() {
        ViewTipsActivity activity = open(2, "Brushing");
        assertEquals("Brushing", ((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getTitle().toString());
        // The description is loaded as data with a base URL, which the shadow records.
        assertTrue(shadowOf(web(activity)).getLastLoadDataWithBaseURL().data.contains("Brush the hair from the ends"));
    }

    @Test
    public void russianTipShowsTheRussianDescription() {
        Robo.setLang("ru");
        // Tip 1 in Russian shows the Russian description.
        assertTrue(shadowOf(web(open(1, "Мытьё волос"))).getLastLoadDataWithBaseURL().data.contains("Мойте волосы"));
    }

    @Test
    public void textSizeResizesTheTipAtOnceAndIsSaved() throws Exception {
        ViewTipsActivity activity = open(1, "Washing hair");
        shadowOf(activity).clickMenuItem(R.id.action_change);
        // The dialog fragment is shown through a fragment transaction, so the test waits until it
        // is added.
        Robo.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filtr") != null);
        ChangeTextSizeTipsFragment dialog = (ChangeTextSizeTipsFragment) activity.getSupportFragmentManager().findFragmentByTag("filtr");
        SeekBar seekBar = dialog.getDialog().findViewById(R.id.seekBar);
        // With nothing saved the bar starts at 6.
        assertEquals(6, seekBar.getProgress());
        seekBar.setProgress(0);
        // Moving the bar resizes the page at once: progress 0 gives font size 10.
        assertEquals(10, web(activity).getSettings().getDefaultFontSize());
        dialog.dismiss();
        // The dialog is removed through a fragment transaction, so the test waits until it is gone
        // before reading the saved size.
        Robo.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filtr") == null);
        assertEquals(10, activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getInt("main_sort", 0));
    }
}
