/*
 * Shows the braid list as a staggered grid of cards: one column on phones, two on large or
 * extra-large screens. A CursorLoader subclass runs a raw SELECT on the list_braid table through
 * StorIOSQLite off the main thread. onLoadFinished then swaps the resulting cursor into the
 * adapter that onCreate built. A tap on a card sends the adapter's item id and the text of the
 * card's name view to the host activity through the Callbacks interface, which the host has to
 * implement. onResume tells loader 1 that its content changed, so the list is queried again each
 * time the fragment comes back to the foreground.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pushtorefresh.storio3.sqlite.StorIOSQLite;
import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

import java.util.Locale;

public class WeavingRycyclerFragmentList extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView recyclerView;
    private SharedPreferences preferences;
    /**
     * Host activity that receives item clicks; it is set in onAttach and cleared in onDetach, so
     * it is only non-null while the fragment is attached.
     */
    private Callbacks mCallbacks;
    private String lang;
    private Locale locale;
    // интерфейс для обратной связи с активитями
    public interface Callbacks {
        void onItemClickListWeaving(long iD, String nameW);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the hosting activity does not implement
        // Callbacks.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the fragment from holding on to an activity it no longer
        // belongs to.
        mCallbacks = null;
    }

    private static final String ARG_LANG = "lang";
    private WeavingRecyclerCursorAdapter mCursorAdapter;
    private MyCursorLoader mMyCursorLoader;
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static WeavingRycyclerFragmentList newInstance(int sectionNumber) {
        WeavingRycyclerFragmentList fragment = new WeavingRycyclerFragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
@Override
    public void onResume()
    {
        super.onResume();
        Log.i("onResume()", "onResume() WeavingRycyclerFragmentList");
        // Id 1 is the same id passed to initLoader in onCreate. The null check covers the case
        // where no loader with that id exists yet.
        Loader loader = getLoaderManager().getLoader(1);
        if(loader !=null){
        loader.onContentChanged();}
    }
@Override
    public void onStart() {
        super.onStart();
        Log.i("onStart()", "onStart() WeavingRycyclerFragmentList");
    }

    public WeavingRycyclerFragmentList() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter starts with no cursor and shows nothing until onLoadFinished swaps the
        // loaded one in. It is created here, before any view exists, so that onCreateView can
        // attach it.
        mCursorAdapter = new WeavingRecyclerCursorAdapter(getActivity(), null);
        // The fragment arguments, which hold the section number, reach onCreateLoader as the
        // loader's bundle; the query in loadInBackground does not depend on them.
        getLoaderManager().initLoader(1, getArguments(), this);
    }
    /**
     * Masks the size bits out of screenLayout and compares them with LARGE and XLARGE, so small
     * and normal screens return false.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
    public static int getDisplayColumns(Activity activity){
        // For example, a large tablet gets a two-column grid and a normal-size phone gets one
        // column.
        return isTablet(activity)?2:1 ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_recycler_list,
                container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setAdapter(mCursorAdapter);
        recyclerView.setHasFixedSize(true);
        final int displayColumns= getDisplayColumns(getActivity());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                displayColumns,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener must be set before any card can be tapped; it reads the name from the
        // tapped card's own view rather than from the cursor.
        mCursorAdapter.SetOnItemClickListener(new WeavingRecyclerCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // получаем ID нажатого элемента списка
                // The adapter's item id for the tapped position is sent to the host together with
                // the visible name.
                long iD = mCursorAdapter.getItemId(position);
                // передаем ID и название нажатого элемента в активити
                String nameW = ((TextView) view.findViewById(R.id.tvTextList)).getText().toString();
                mCallbacks.onItemClickListWeaving(iD, nameW);
            }
        });
        // "default" means no language was chosen in preferences, so the device locale's language
        // is used instead.
        lang = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(ARG_LANG, "default");

        if (lang.equals("default")) {
            // For example, a device locale of ru_RU leaves lang as "ru".
            lang = getResources().getConfiguration().locale.getLanguage();
        }

        return rootView;
    }


    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle args) {
        Log.i("onCreateLoader()", "onCreateLoader()");
        // The bundle handed in by initLoader is stored in the loader as mBundle.
        return new MyCursorLoader(getActivity(), args);
    }

    /**
     * The cursor replaced by swapCursor is returned to the caller instead of being closed, and the
     * loader manages the cursors it delivers.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // reset our adapter cursor
        mCursorAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    // создаем класс для курсор-лоадера
    static class MyCursorLoader extends CursorLoader {
        Context mContext;
        Bundle mBundle;

        public MyCursorLoader(Context context,Bundle bundle) {
            super(context);
            // Only the application context is kept, so the loader does not hold a reference to an
            // activity it may outlive.
            this.mContext = context.getApplicationContext();
            this.mBundle = bundle;
        }

        @Override
        public Cursor loadInBackground() {
            Log.i("loadInBackground()", "loadInBackground()");
            StorIOSQLite storIOSQLite = StorIOSQLiteProvider.get(mContext.getApplicationContext());
            String SELECT_ALL = "SELECT _id, name_braid, name_braid_en, foto FROM list_braid";
            // executeAsBlocking waits for the query to finish, which is acceptable here because
            // loadInBackground already runs on a worker thread. The selected columns are _id, both
            // name columns and foto.
            Cursor cursor = storIOSQLite.get()
                    .cursor()
                    .withQuery(RawQuery.builder()
                            .query(SELECT_ALL)
                            .build())
                    .prepare()
                    .executeAsBlocking();
            return cursor;

        }

    }
    /**
     * Returns false when there is no active network. Otherwise it returns true while that network
     * is connected or still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null){return false;}
        return netInfo.isConnectedOrConnecting();
    }
}
