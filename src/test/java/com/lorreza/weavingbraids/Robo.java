package com.lorreza.weavingbraids;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Test helpers: a fresh StorIO instance for each test's new app folder, waiting for loaders, rows. */
final class Robo {
    private Robo() {
    }

    /** Each test gets a new app folder, so the StorIO instance of a former test must go. */
    static void freshStorIO() throws Exception {
        Field instance = StorIOSQLiteProvider.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, while loaders work on their threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static void setLang(String lang) {
        android.preference.PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("lang", lang).commit();
    }

    static void addFavorite(String name, String nameEn, String foto) {
        ContentValues cv = new ContentValues();
        cv.put("name_braid", name);
        cv.put("name_braid_en", nameEn);
        cv.put("foto", foto);
        cv.put("dbtable", "instruction");
        app().getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI, cv);
    }

    /** A braid added to the copied database, with the first braid's photo. */
    static void addBraid(String name, String nameEn) {
        StorIOSQLiteProvider.get(app()).lowLevel().executeSQL(RawQuery.builder()
                .query("INSERT INTO list_braid (name_braid, name_braid_en, foto) VALUES (?, ?, 'braid_french')")
                .args(name, nameEn).build());
    }

    /** The English names of the favourites, in row order. */
    static String favorites() {
        Cursor c = app().getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, null, null, null, "_id");
        StringBuilder names = new StringBuilder();
        while (c.moveToNext()) {
            names.append(names.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex("name_braid_en")));
        }
        c.close();
        return names.toString();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The fragment's list once it shows the given number of rows. */
    static RecyclerView list(final Fragment fragment, final int rows) throws Exception {
        waitFor(() -> fragment.getView() != null
                && ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getChildCount() == rows);
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.tvTextList)).getText().toString();
    }
}
