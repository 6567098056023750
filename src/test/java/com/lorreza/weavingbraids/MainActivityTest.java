/*
 * Drives the real MainActivity under Robolectric: its four tabs, the RecyclerView braid, tip and
 * favourite fragments, the intents their rows start, favourite ticks, and the language dialog that
 * recreates the activity. start keeps the ActivityController in a field because a language change
 * replaces the activity, and controller.get() then returns the new instance. Each test clears
 * StorIO first and seeds data through Robo: favourites through the provider, braids by SQL and the
 * language in default preferences. Robo.list waits until a RecyclerView holds the expected number
 * of children before rows are read.
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher and the lists it holds: braids, tips, favourites, and the language setting. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can reach the activity that replaces the first one after a recreate.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        Robo.freshStorIO();
    }

    private MainActivity start() {
        // setup runs create, start and resume and makes the window visible, so the fragments and
        // their lists get built.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void startShowsFourTabsAndHandsOnBraidAndTipTaps() throws Exception {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Favourites", tabs.getTabAt(2).getText().toString());

        RecyclerView braids = Robo.list(Robo.fragment(activity, WeavingRycyclerFragmentList.class), 2);
        // getNextStartedActivity takes the intent off the queue, so the later call below sees only
        // the tip's start.
        Robo.row(braids, 1).performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewBraidActivity.class.getName(), lesson.getComponent().getClassName());
        // The row at position 1 is the braid with id 2, and its id and name travel as extras.
        assertEquals(2, lesson.getLongExtra("braid_id", 0));
        assertEquals("Fishtail braid", lesson.getStringExtra("braid_name"));

        RecyclerView tips = Robo.list(Robo.fragment(activity, TipsRycyclerFragmentList.class), 2);
        assertEquals("Washing hair", Robo.text(Robo.row(tips, 0)));
        Robo.row(tips, 1).performClick();
        Intent tip = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewTipsActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(2, tip.getLongExtra("braid_id", 0));
        assertEquals("Brushing", tip.getStringExtra("braid_name"));
    }

    @Test
    public void braidsListShowsChosenLanguagePhotoAndFavouriteState() throws Exception {
        // Set before start so the first bind already uses the Russian names.
        Robo.setLang("ru");
        Robo.addFavorite("Рыбий хвост", "Fishtail braid", "braid_fishtail");
        RecyclerView braids = Robo.list(Robo.fragment(start(), WeavingRycyclerFragmentList.class), 2);
        View french = Robo.row(braids, 0);
        assertEquals("Французская коса", Robo.text(french));
        // getCreatedFromResId shows that the image was loaded from the drawable named in the row's
        // foto column.
        assertEquals(R.drawable.braid_french,
                shadowOf(((ImageView) french.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
        // Tick state comes from the favourites table: fishtail was seeded and French was not.
        assertFalse(((CheckBox) french.findViewById(R.id.checkBoxFavorite)).isChecked());
        assertTrue(((CheckBox) Robo.row(braids, 1).findViewById(R.id.checkBoxFavorite)).isChecked());
    }

    @Test
    public void tickingABraidAddsItToFavouritesAndUntickingRemovesIt() throws Exception {
        Robo.addBraid("Коса Мэри", "Mary's braid");
        RecyclerView braids = Robo.list(Robo.fragment(start(), WeavingRycyclerFragmentList.class), 3);
        CheckBox box = Robo.row(braids, 0).findViewById(R.id.checkBoxFavorite);
        box.performClick();
        assertEquals("French braid", Robo.favorites());
        // A second click unticks the box and deletes the row, leaving the favourites empty.
        box.performClick();
        assertEquals("", Robo.favorites());
        // A name with an apostrophe is a plain value in the favourite queries.
        Robo.row(braids, 2).findViewById(R.id.checkBoxFavorite).performClick();
        assertEquals("Mary's braid", Robo.favorites());
    }

    @Test
    public void aFavouriteWithNoBraidOpensNothing() throws Exception {
        // The favourite's foto names a photo that no bundled braid has, so there is no braid for
        // the click to open.
        Robo.addFavorite("Тест", "Test", "no_foto");
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        Robo.row(Robo.list(Robo.fragment(activity, FavoriteRecyclerFragment.class), 1), 0).performClick();
        // Null means the click started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void favouritesListOpensLessonsAndFollowsChanges() throws Exception {
        Robo.addFavorite("Рыбий хвост", "Fishtail braid", "braid_fishtail");
        MainActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        FavoriteRecyclerFragment favorites = Robo.fragment(activity, FavoriteRecyclerFragment.class);
        RecyclerView list = Robo.list(favorites, 1);
        assertEquals("Fishtail braid", Robo.text(Robo.row(list, 0)));
        Robo.row(list, 0).performClick();
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewBraidActivity.class.getName(), lesson.getComponent().getClassName());
        // 2 is the fishtail braid's id, not the favourite row's own _id, which is 1 on a fresh
        // table.
        assertEquals(2, lesson.getLongExtra("braid_id", 0));

        // A favourite added from the braids list shows up; unticking one here removes it.
        Robo.row(Robo.list(Robo.fragment(activity, WeavingRycyclerFragmentList.class), 2), 0)
                .findViewById(R.id.checkBoxFavorite).performClick();
        // Ticking French in the braids list adds a second favourite, and the favourites list
        // reloads to 2 rows.
        list = Robo.list(favorites, 2);
        // Row 0 is the fishtail, the first added by _id, so unticking it leaves only French.
        Robo.row(list, 0).findViewById(R.id.checkBoxFavorite).performClick();
        list = Robo.list(favorites, 1);
        assertEquals("French braid", Robo.text(Robo.row(list, 0)));
        assertEquals("French braid", Robo.favorites());
    }

    @Test
    public void settingsChoosesTheLanguageAndTheListsRebind() throws Exception {
        Robo.addFavorite("Рыбий хвост", "Fishtail braid", "braid_fishtail");
        MainActivity activity = start();
        assertEquals("French braid", Robo.text(Robo.row(Robo.list(Robo.fragment(activity, WeavingRycyclerFragmentList.class), 2), 0)));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three language choices: the test uses position 1 for Russian and position 2 for English.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        // Choosing a language recreates the activity, so the test waits until the controller holds
        // a new instance.
        Robo.waitFor(() -> controller.get() != activity);
        assertEquals("ru", android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getString("lang", null));
        // Tab titles come from resources, so they now show the Russian strings.
        assertEquals("Косы,Советы,Избранное,Другие приложения", tabTitles(controller.get()));
        RecyclerView braids = Robo.list(Robo.fragment(controller.get(), WeavingRycyclerFragmentList.class), 2);
        assertEquals("Французская коса", Robo.text(Robo.row(braids, 0)));
        ((ViewPager) controller.get().findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        RecyclerView favorites = Robo.list(Robo.fragment(controller.get(), FavoriteRecyclerFragment.class), 1);
        // In Russian the favourites list shows the name_braid column instead of name_braid_en.
        assertEquals("Рыбий хвост", Robo.text(Robo.row(favorites, 0)));

        MainActivity russian = controller.get();
        shadowOf(russian).clickMenuItem(R.id.action_settings);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Robo.waitFor(() -> controller.get() != russian);
        assertEquals("Braids,Tips,Favourites,Other apps", tabTitles(controller.get()));
    }

    /**
     * Joins the tab titles with commas, in tab order.
     */
    private static String tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }
}
