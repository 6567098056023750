/*
 * Shows favourites in a RecyclerView grid and hands a tapped item to the hosting activity.
 * onCreate builds MyListCursorAdapter and starts loader 0, whose MyCursorLoader queries the
 * favourites provider. onLoadFinished and onLoaderReset swap that cursor in and out of the
 * adapter. A click looks the shown title up in the list_braid table through StorIO and passes that
 * row's _id and the title to the activity, which must implement Callbacks. The grid has two
 * columns on large and xlarge screens and one otherwise.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

public class FavoriteRecyclerFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {


    private RecyclerView recyclerView;
    private MyListCursorAdapter mCursorAdapter;
    int limit = 10;
    private MyCursorLoader mMyCursorLoader;
    /**
     * Valid only between onAttach and onDetach.
     */
    private Callbacks mCallbacks;

    /**
     * Required interface for hosting activities.
     */
    public interface Callbacks {
        void onItemClickListFavorite(long _id, String title);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the activity does not implement Callbacks, so
        // the failure shows at attach time and not on the first click.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public static FavoriteRecyclerFragment newInstance() {
        FavoriteRecyclerFragment fragment = new FavoriteRecyclerFragment();
        return fragment;
    }

    @Override
    public void onStart () {
        super.onStart();
        Log.i("onStart()", "onStart() FavoriteRecyclerFragment");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate rather than onCreateView, so the same adapter and its cursor are
        // reused when the view is rebuilt.
        mCursorAdapter = new MyListCursorAdapter(getActivity(), null, getLoaderManager());

        // Loader id 0 with null args, so MyCursorLoader keeps its default limit.
        getLoaderManager().initLoader(0, null, this);
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the screen-size bits of screenLayout; small and normal screens give
        // false from both tests.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static int getDisplayColumns(Activity context) {
        if (isTablet(context)) {
            return 2;
        }
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mCursorAdapter);

        // Item changes do not resize the RecyclerView itself, so it can skip relayouting itself
        // when items change.
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(getDisplayColumns(this.getActivity()), StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(sglm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Set on each onCreateView, replacing any listener left from an earlier view of this
        // fragment.
        mCursorAdapter.SetOnItemClickListener( new MyListCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, long id) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FavoriteRecyclerFragment.this.getActivity());
                String lang = sharedPref.getString("lang", "default");

                Cursor cursor;
                // The row is found by the title text shown in the item: the English column, unless
                // lang is "ru". With several rows of that title the first one's _id is passed on;
                // with none, the click opens nothing.
                if (!lang.contentEquals("ru")) {

                    // executeAsBlocking runs the query on the calling thread, here the main
                    // thread, and returns the cursor when the query is done.
                    cursor = StorIOSQLiteProvider.get(FavoriteRecyclerFragment.this.getContext()).get()
                            .cursor()
                            .withQuery(RawQuery.builder().query("SELECT _id, name_braid, name_braid_en, foto FROM list_braid WHERE name_braid_en = ?")
                                    .args(((TextView) v.findViewById(R.id.tvTextList)).getText().toString()).build())
                            .prepare()
                            .executeAsBlocking();
                } else {
                    cursor = StorIOSQLiteProvider.get(FavoriteRecyclerFragment.this.getContext()).get()
                            .cursor()
                            .withQuery(RawQuery.builder().query("SELECT _id, name_braid, name_braid_en, foto FROM list_braid WHERE name_braid = ?")
                                    .args(((TextView) v.findViewById(R.id.tvTextList)).getText().toString()).build())
                            .prepare()
                            .executeAsBlocking();
                }

                if (cursor.moveToFirst()) {
                    mCallbacks.onItemClickListFavorite(cursor.getLong(cursor.getColumnIndex("_id")), ((TextView) v.findViewById(R.id.tvTextList)).getText().toString());
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        });
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mMyCursorLoader = new MyCursorLoader(getActivity(), args);
        return mMyCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader keeps ownership of the cursor and closes the one it replaces.
        mCursorAdapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("mylogs", "onLoaderReset");
        // Releases the cursor before the loader closes it, so the adapter never reads a closed
        // cursor.
        mCursorAdapter.swapCursor(null);

    }


    static class MyCursorLoader extends CursorLoader {

        private Context mContext;
        private int mLimit = 10;

        public MyCursorLoader(Context context, Bundle args) {
            super(context);

            if (args != null)
            {
                mLimit = args.getInt("limit", 10);
            }

            mContext = context.getApplicationContext();
        }

        @Override
        public Cursor loadInBackground() {
            // The same URI as FavoriteImageProvider.FAVORITE_CONTENT_URI, so this returns every
            // favourite row, unsorted.
            Uri uri = Uri.parse("content://com.xtreme_.testcleveroad.favorite/favorite");

            Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                    null, null);

            return cursor;
        }

        public void setLimit(int limit) {
            mLimit = limit;
        }
    }


    // option menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            ContentValues cv = new ContentValues();
            cv.put(FavoriteImageProvider.FAVORITE_TITLE, "Test");
            getActivity().getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI, cv);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns false; otherwise it returns true both while
        // connecting and once connected.
        if(cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


}
