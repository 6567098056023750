/*
 * Exercises WeavingsBraidsProvider and FavoriteImageProvider through the app's ContentResolver on
 * a fresh install. For braids it covers the bundled categories, utility and data tables by whole
 * URI and by id, deletes and MIME types. For favourites it covers insert and the id, limit and
 * selection paths. column joins one column's values so each check is a single string, and
 * assertWrong expects the IllegalArgumentException that a provider throws for a URI it rejects.
 */
package com.lorreza.weavingbraids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The two content providers as the app's callers use them, on a fresh install. */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private static final Uri BRAIDS = WeavingsBraidsProvider.CATEGORIES_CONTENT_URI;
    private static final Uri FAVORITES = FavoriteImageProvider.FAVORITE_CONTENT_URI;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        Robo.freshStorIO();
        // Taken after the StorIO reset, so both providers open this test's fresh database.
        resolver = Robo.app().getContentResolver();
    }

    /** The rows' values of one column, joined with commas. */
    private String column(Uri uri, String column, String selection, String... args) {
        // With no args the selection args are passed as null rather than as an empty array.
        Cursor c = resolver.query(uri, null, selection, args.length == 0 ? null : args, null);
        StringBuilder values = new StringBuilder();
        while (c.moveToNext()) {
            values.append(values.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return values.toString();
    }

    private void assertWrong(Runnable call) {
        try {
            call.run();
            // fail throws AssertionError, which the IllegalArgumentException catch does not
            // swallow.
            fail("a wrong URI was taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void braidsProviderQueriesTheBundledTablesAndTheirIds() {
        assertEquals("French braid,Fishtail braid", column(BRAIDS, "name_braid_en", null));
        assertEquals("Fishtail braid", column(Uri.withAppendedPath(BRAIDS, "2"), "name_braid_en", null));
        // The id and the selection combine: id 2 is the fishtail, so foto = braid_french matches
        // no row.
        assertEquals("", column(Uri.withAppendedPath(BRAIDS, "2"), "name_braid_en", "foto = ?", "braid_french"));
        assertEquals("Washing hair,Brushing", column(WeavingsBraidsProvider.UTILITY_CONTENT_URI, "name_braid_en", null));
        assertEquals("Brushing", column(Uri.withAppendedPath(WeavingsBraidsProvider.UTILITY_CONTENT_URI, "2"), "name_braid_en", null));
        // Data rows in id order: three steps belong to braid 1 and two to braid 2.
        assertEquals("1,1,1,2,2", column(WeavingsBraidsProvider.DATA_CONTENT_URI, "id_braid", null));
        assertEquals("fishtail_step1", column(Uri.withAppendedPath(WeavingsBraidsProvider.DATA_CONTENT_URI, "4"), "foto", null));
        // A non-numeric id matches no URI pattern and is rejected.
        assertWrong(() -> resolver.query(Uri.withAppendedPath(BRAIDS, "abc"), null, null, null, null));
    }

    @Test
    public void braidsProviderDeletesCategoriesOnlyAndNamesItsTypes() {
        // Delete by id reports one row removed.
        assertEquals(1, resolver.delete(Uri.withAppendedPath(BRAIDS, "1"), null, null));
        assertEquals("Fishtail braid", column(BRAIDS, "name_braid_en", null));
        // Only the categories table takes deletes, and the utility URI is rejected.
        assertWrong(() -> resolver.delete(WeavingsBraidsProvider.UTILITY_CONTENT_URI, null, null));
        assertEquals("vnd.android.cursor.dir/vnd.com.lorreza.weavingbraids.Braids.categories", resolver.getType(BRAIDS));
        assertEquals("vnd.android.cursor.item/vnd.com.lorreza.weavingbraids.Braids.data",
                resolver.getType(Uri.withAppendedPath(WeavingsBraidsProvider.DATA_CONTENT_URI, "3")));
        // An unmatched URI gives a null type rather than an exception.
        assertNull(resolver.getType(Uri.withAppendedPath(BRAIDS, "abc")));
    }

    @Test
    public void favoritesProviderInsertsQueriesByIdAndLimitAndDeletes() {
        Robo.addFavorite("Французская коса", "French braid", "braid_french");
        Robo.addFavorite("Рыбий хвост", "Fishtail braid", "braid_fishtail");
        ContentValues cv = new ContentValues();
        cv.put("name_braid_en", "Third");
        // The two seeded favourites hold _id 1 and 2, so the new row gets 3 and its URI is
        // returned.
        assertEquals(Uri.withAppendedPath(FAVORITES, "3"), resolver.insert(FAVORITES, cv));
        // Inserts go only to the table URI, and an item URI is rejected.
        assertWrong(() -> resolver.insert(Uri.withAppendedPath(FAVORITES, "1"), cv));

        assertEquals("Fishtail braid", column(Uri.withAppendedPath(FAVORITES, "2"), "name_braid_en", null));
        // limit/2 returns at most the first two rows.
        assertEquals("French braid,Fishtail braid", column(Uri.withAppendedPath(FAVORITES, "limit/2"), "name_braid_en", null));
        // limit with no number does not match and is rejected.
        assertWrong(() -> resolver.query(Uri.withAppendedPath(FAVORITES, "limit"), null, null, null, null));

        assertEquals(1, resolver.delete(Uri.withAppendedPath(FAVORITES, "1"), null, null));
        // A delete by selection with args removes the Third row, leaving only the fishtail.
        assertEquals(1, resolver.delete(FAVORITES, "name_braid_en = ?", new String[]{"Third"}));
        assertEquals("Fishtail braid", Robo.favorites());

        assertEquals(ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.xtreme_.testcleveroad.favorite.favorite", resolver.getType(FAVORITES));
        assertEquals(ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.com.xtreme_.testcleveroad.favorite.favorite",
                resolver.getType(Uri.withAppendedPath(FAVORITES, "2")));
        // The limit path has no MIME type.
        assertNull(resolver.getType(Uri.withAppendedPath(FAVORITES, "limit/2")));
    }
}
