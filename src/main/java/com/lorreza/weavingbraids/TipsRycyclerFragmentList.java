/*
 * Shows the tips list in a RecyclerView laid out as a staggered grid, with one column on phones
 * and two on large or extra-large screens. Loader 1 runs a raw StorIO query on the list_tips table
 * in the background, and onLoadFinished swaps the cursor into a TipsRecyclerCursorAdapter. A row
 * click is forwarded to the host activity through the Callbacks interface, with the row's item id
 * and the name text shown in the row. The host is captured in onAttach and cleared in onDetach.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.Locale;

public class TipsRycyclerFragmentList extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_LANG = "lang";
    private SharedPreferences preferences;
    private Locale locale;
    private String lang;
    private TipsRecyclerCursorAdapter mCursorAdapter;
    private Callbacks mCallbacks;
    private RecyclerView recyclerView;
    private MyCursorLoader mMyCursorLoader;


    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        public void onItemClickListTips(long id, String name_braid);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement Callbacks.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static TipsRycyclerFragmentList newInstance(int sectionNumber) {
        TipsRycyclerFragmentList fragment = new TipsRycyclerFragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("onStart()", "onStart() TipsRycyclerFragmentList");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before onCreateView, so the view can attach it; it stays
        // empty until the loader delivers a cursor.
        mCursorAdapter = new TipsRecyclerCursorAdapter(getActivity(), null);
        getLoaderManager().initLoader(1, getArguments(), this);
    } //onCreate()

    public static boolean isTablet(Context context) {
        // Masks screenLayout down to its size bits and compares them with the size constants; for
        // example, a LARGE screen gives large = true and the method returns true, while NORMAL or
        // SMALL returns false.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    public static int getDisplayColumns(Activity context) {
        if(isTablet(context)) return 2;
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(mCursorAdapter);
        recyclerView.setHasFixedSize(true);
        // Column count comes from getDisplayColumns: 2 on tablets, 1 otherwise, with items stacked
        // vertically.
        StaggeredGridLayoutManager ss = new StaggeredGridLayoutManager(getDisplayColumns(getActivity()), StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(ss);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mCursorAdapter.SetOnItemClickListener(new TipsRecyclerCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, long _id) {
                // The id comes from the adapter for the clicked position. The name is the text
                // shown in the row, so it is in whichever language the adapter chose. mCallbacks
                // is null while the fragment is detached.
                mCallbacks.onItemClickListTips(mCursorAdapter.getItemId(position), ((TextView) v.findViewById(R.id.tvTextList)).getText().toString());
            }
        });
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.i("onCreateLoader()", "onCreateLoader()");
        return new MyCursorLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mCursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this reports offline; otherwise the active network reports
        // whether it is connected or connecting.
        if (cm.getActiveNetworkInfo() == null) {
            return false;
        }
        return cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    static class MyCursorLoader extends CursorLoader {
        Context mContext;
        Bundle mBundle;

        public MyCursorLoader(Context context, Bundle bundle) {
            super(context);
            mContext = context.getApplicationContext();
            mBundle = bundle;
        }

        @Override
        public Cursor loadInBackground() {
            Log.i("loadInBackground()", "loadInBackground()");
            // StorIOSQLiteProvider builds the shared instance on its first call and initializes
            // its database helper, so on a first load that work happens here on the loader thread.
            // Blocking execution suits loadInBackground because it runs off the main thread. The
            // selected columns match those the adapter reads.
            Cursor cursor = StorIOSQLiteProvider.get(mContext.getApplicationContext()).get()
                    .cursor()
                    .withQuery(RawQuery.builder()
                            .query("SELECT _id, name_braid, name_braid_en, foto FROM list_tips")
                            .build())
                    .prepare().executeAsBlocking();
            return cursor;
        }
    }
}
