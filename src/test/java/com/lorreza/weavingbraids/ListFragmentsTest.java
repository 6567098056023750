/*
 * Checks the ListFragment forms of the braid, tip and favourite lists. Each fragment is added to a
 * started MainActivity, and the test waits until its adapter reaches an expected row count. Rows
 * are then built straight from the adapter and read or clicked. Each test clears the shared StorIO
 * instance first, so rows come from the fresh install plus what the test adds through Robo.
 * Favourite state is read back from the favourites provider, joined in _id order.
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ListFragment forms of the lists, over the providers, placed in a host. */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentsTest {

    @Before
    public void setUp() throws Exception {
        // Robolectric gives each test a new app folder, so the static StorIO instance from an
        // earlier test is cleared by reflection before anything opens the database.
        Robo.freshStorIO();
    }

    /** The fragment's list once its adapter holds the given number of rows. */
    private static ListView place(final ListFragment fragment, final int rows) throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list loader has started before the wait
        // below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Loaders deliver on other threads. waitFor idles the main looper up to 500 times, 10 ms
        // apart, and fails with AssertionError if the count never matches.
        Robo.waitFor(() -> fragment.getListAdapter().getCount() == rows);
        return fragment.getListView();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new row with no view to reuse, so the test does not depend on
        // which rows the ListView has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void braidsListShowsTheBraidsAndTickingAddsAFavourite() throws Exception {
        Robo.addBraid("Коса Мэри", "Mary's braid");
        // Two bundled braids plus the one added make 3 rows.
        ListView list = place(WeavingFragmentList.newInstance(1), 3);
        View fishtail = row(list, 1);
        assertEquals("Fishtail braid", Robo.text(fishtail));
        fishtail.findViewById(R.id.checkBoxFavorite).performClick();
        assertEquals("Fishtail braid", Robo.favorites());
        // Row 2 is the added braid, and its apostrophe name is stored as it is.
        row(list, 2).findViewById(R.id.checkBoxFavorite).performClick();
        assertEquals("Fishtail braid,Mary's braid", Robo.favorites());
    }

    @Test
    public void tipsListShowsTheTips() throws Exception {
        assertEquals("Brushing", Robo.text(row(place(TipsFragmentList.newInstance(2), 2), 1)));
    }

    @Test
    public void favouritesListShowsTheFavouritesAndUntickingRemovesOne() throws Exception {
        Robo.addFavorite("Французская коса", "French braid", "braid_french");
        Robo.addFavorite("Рыбий хвост", "Fishtail braid", "braid_fishtail");
        FavoriteFragment fragment = FavoriteFragment.newInstance();
        View french = row(place(fragment, 2), 0);
        assertEquals("French braid", Robo.text(french));
        french.findViewById(R.id.checkBoxFavorite).performClick();
        // Unticking deletes the favourite and the list reloads, so the test waits for the count to
        // drop from 2 to 1.
        Robo.waitFor(() -> fragment.getListAdapter().getCount() == 1);
        assertEquals("Fishtail braid", Robo.favorites());
    }
}
