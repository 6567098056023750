/*
 * Robolectric tests of ViewBraidActivity, opened for stored braids with "braid_id" and
 * "braid_name" extras. They read the HTML each step's WebView last loaded, the toolbar star's icon
 * and the favorites kept through Robo. They also check the text-size dialog tagged "filtr" and the
 * size it saves as "main_sort" in "my_settings".
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A braid's lesson: its steps, the favourite star and the text size. */
@RunWith(RobolectricTestRunner.class)
public class BraidLessonTest {

    @Before
    public void setUp() throws Exception {
        Robo.freshStorIO();
    }

    private ViewBraidActivity open(long id, String name) {
        // The extra keys are the ones MainActivity's openBraid sets.
        Intent intent = new Intent(Robo.app(), ViewBraidActivity.class).putExtra("braid_id", id).putExtra("braid_name", name);
        return Robolectric.buildActivity(ViewBraidActivity.class, intent).setup().get();
    }

    private static BraidStepFragment step(ViewBraidActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.tabanim_viewpager);
        // The step fragment is taken from the pager's adapter rather than looked up in the
        // fragment manager.
        return (BraidStepFragment) ((ViewBraidActivity.ViewPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static WebView web(BraidStepFragment step) {
        return step.getView().findViewById(R.id.web_view);
    }

    private static String page(BraidStepFragment step) {
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, both its data
        // and its base URL.
        return shadowOf(web(step)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void lessonHasATabPerStepWithPhotoAndText() throws Exception {
        ViewBraidActivity activity = open(1, "French braid");
        TabLayout tabs = activity.findViewById(R.id.tabanim_tabs);
        // Braid 1 has three steps in the test data, each with a tab titled "Step n".
        assertEquals(3, tabs.getTabCount());
        assertEquals("Step 3", tabs.getTabAt(2).getText().toString());
        // With the drawable folder as the base URL, a bare name such as french_step1.jpg in an img
        // tag points to a bundled drawable.
        assertEquals("file:///android_res/drawable/", shadowOf(web(step(activity, 0))).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page(step(activity, 0)).contains("<img src='french_step1.jpg' />"));
        assertTrue(page(step(activity, 0)).contains("Brush the hair and take a strand"));
        // The last step's foto is "no_foto": text only.
        ((ViewPager) activity.findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        // The third step's fragment has a view only after the pager has moved to it, so the test
        // waits for that before reading its page.
        Robo.waitFor(() -> step(activity, 2).getView() != null);
        assertFalse(page(step(activity, 2)).contains("<img"));
        assertTrue(page(step(activity, 2)).contains("At the nape"));
    }

    @Test
    public void starShowsAndTogglesTheFavourite() throws Exception {
        ViewBraidActivity activity = open(2, "Fishtail braid");
        // The star can only be read once the toolbar menu holds both items. The star is item 0.
        Robo.waitFor(() -> ((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getMenu().size() == 2);
        MenuItem star = ((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getMenu().getItem(0);
        // getCreatedFromResId tells which drawable the icon was built from, so the outline and
        // bright stars can be told apart.
        assertEquals(R.mipmap.favorite_star_outline, shadowOf(star.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(star);
        // The first tap adds the braid to the favorites and the second removes it again, which
        // leaves "".
        assertEquals("Fishtail braid", Robo.favorites());
        assertEquals(R.mipmap.favorite_star, shadowOf(star.getIcon()).getCreatedFromResId());
        activity.onOptionsItemSelected(star);
        assertEquals("", Robo.favorites());
        assertEquals(R.mipmap.favorite_star_outline, shadowOf(star.getIcon()).getCreatedFromResId());
    }

    @Test
    public void starOfAFavouriteStartsBright() throws Exception {
        // The favorite is stored before the screen opens, with its Russian title, English title
        // and foto name, so the star has to start bright.
        Robo.addFavorite("Рыбий хвост", "Fishtail braid", "braid_fishtail");
        ViewBraidActivity activity = open(2, "Fishtail braid");
        Robo.waitFor(() -> ((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getMenu().size() == 2);
        MenuItem star = ((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getMenu().getItem(0);
        assertEquals(R.mipmap.favorite_star, shadowOf(star.getIcon()).getCreatedFromResId());
    }

    @Test
    public void textSizeResizesTheStepAtOnceIsSavedAndReachesOtherSteps() throws Exception {
        ViewBraidActivity activity = open(1, "French braid");
        // 16 is the size used while nothing has been saved.
        assertEquals(16, web(step(activity, 0)).getSettings().getDefaultFontSize());
        shadowOf(activity).clickMenuItem(R.id.action_change);
        Robo.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filtr") != null);
        ChangeTextSizeFragment dialog = (ChangeTextSizeFragment) activity.getSupportFragmentManager().findFragmentByTag("filtr");
        SeekBar seekBar = dialog.getDialog().findViewById(R.id.seekBar);
        assertEquals(20, seekBar.getMax());
        // A maximum of 20 and a progress of 6 for a size of 16 fit size = progress + 10. Setting
        // 14 then gives 24, as the next assertion expects.
        assertEquals(6, seekBar.getProgress());
        seekBar.setProgress(14);
        // The shown step changes size while the bar moves, before the dialog is dismissed.
        assertEquals(24, web(step(activity, 0)).getSettings().getDefaultFontSize());
        dialog.dismiss();
        Robo.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filtr") == null);
        // The size is saved only once the dialog is dismissed, so the test waits for the dialog to
        // go first.
        assertEquals(24, activity.getSharedPreferences("my_settings", Context.MODE_PRIVATE).getInt("main_sort", 0));

        // Step 2 already exists beside the shown page but keeps 16. Only selecting its tab applies
        // the new size of 24.
        assertEquals(16, web(step(activity, 1)).getSettings().getDefaultFontSize());
        ((TabLayout) activity.findViewById(R.id.tabanim_tabs)).getTabAt(1).select();
        assertEquals(24, web(step(activity, 1)).getSettings().getDefaultFontSize());
    }

    @Test
    public void textSizeAfterARotationResizesTheShownStep() throws Exception {
        Intent intent = new Intent(Robo.app(), ViewBraidActivity.class).putExtra("braid_id", 1L).putExtra("braid_name", "French braid");
        ActivityController<ViewBraidActivity> controller = Robolectric.buildActivity(ViewBraidActivity.class, intent).setup();
        // After the recreate, the step fragments are the ones the fragment manager restored, and
        // the new size must reach them.
        controller.recreate();
        ViewBraidActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_change);
        Robo.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("filtr") != null);
        ChangeTextSizeFragment dialog = (ChangeTextSizeFragment) activity.getSupportFragmentManager().findFragmentByTag("filtr");
        ((SeekBar) dialog.getDialog().findViewById(R.id.seekBar)).setProgress(14);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the restored first step that is on screen.
        BraidStepFragment shown = (BraidStepFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tabanim_viewpager + ":0");
        assertEquals(24, web(shown).getSettings().getDefaultFontSize());
    }

    @Test
    public void russianLessonShowsTheRussianText() throws Exception {
        // The language is set before the screen opens, so the tab titles and the step text come
        // out in Russian.
        Robo.setLang("ru");
        ViewBraidActivity activity = open(1, "Французская коса");
        assertEquals("Шаг 1", ((TabLayout) activity.findViewById(R.id.tabanim_tabs)).getTabAt(0).getText().toString());
        assertTrue(page(step(activity, 0)).contains("Расчешите волосы"));
    }
}
