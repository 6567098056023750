/*
 * Shows the braid list as a ListFragment fed by a cursor loader. onCreate attaches an adapter with
 * no cursor and starts loader 2. MyCursorLoader then queries the WeavingsBraidsProvider content
 * URI off the main thread, and onLoadFinished swaps the resulting cursor into the adapter, which
 * inflates and binds one row per record. Each row shows the braid name in the language stored in
 * shared preferences and an image found by the value of the foto column.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class TipsFragmentList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_LANG = "lang";
    private SharedPreferences preferences;
    private Locale locale;
    private String lang;
    private int mSectionNumber;
    private ListBraidsCursorAdapter mCursorAdapter;

    /**
     * Stores the section number in the arguments bundle; onCreate reads it back and falls back to
     * 0 when the key is absent.
     */
    public static TipsFragmentList newInstance(int sectionNumber) {
        TipsFragmentList fragment = new TipsFragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mSectionNumber = getArguments().getInt(ARG_SECTION_NUMBER, 0);
        }

        // The adapter starts with a null cursor and shows nothing until onLoadFinished supplies
        // one; the loader receives the fragment arguments as its bundle.
        mCursorAdapter = new ListBraidsCursorAdapter(getActivity(), null);
        setListAdapter(mCursorAdapter);
        getLoaderManager().initLoader(2, getArguments(), this);
    } //onCreate()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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

    /**
     * Reads the language preference once, in its constructor, so a later language change only
     * shows once a new adapter is built.
     */
    private static class ListBraidsCursorAdapter extends CursorAdapter {
        private LayoutInflater mInflater;
        private String lang;

        private static class ViewHolder {
            long _id;
            TextView tvText;
            ImageView iBraid;
            CheckBox cbFavorite;
        }

        public ListBraidsCursorAdapter(Context mContext, Cursor cursor) {
            super(mContext, cursor, 0);
            lang = PreferenceManager.getDefaultSharedPreferences(mContext).getString(ARG_LANG, "default");
            this.mContext = mContext;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Caches the row's child views in a ViewHolder stored as the view tag, so bindView on
            // a recycled row needs no findViewById calls.
            View view = mInflater.inflate(R.layout.list_item_text, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvText = view.findViewById(R.id.tvTextList);
            viewHolder.iBraid = view.findViewById(R.id.imageView1);
            viewHolder.cbFavorite = view.findViewById(R.id.checkBoxFavorite);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            // Only the exact value "ru" selects the name_braid column; "default" or any other
            // value falls back to name_braid_en.
            if (!lang.contentEquals("ru")) {
                holder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid_en")));
            } else {
                holder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid")));
            }
            // The foto value is used as a drawable name; the "drawable/" prefix in the name fixes
            // the resource type, and a name with no matching resource yields identifier 0.
            holder.iBraid.setImageResource(context.getResources()
                    .getIdentifier("drawable/" + cursor.getString(cursor.getColumnIndex("foto")),
                            "jpg", "com.lorreza.weavingbraids"));
        }
    }

    /**
     * Runs the provider query on a background thread; it keeps only the application context, so
     * the loader holds no reference to the activity.
     */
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
            // Asks for exactly the four columns the adapter reads: _id for the CursorAdapter item
            // ids, both names, and foto. With null selection and sort order, every row comes back
            // in the provider's default order.
            Cursor cursor = mContext.getContentResolver().query(WeavingsBraidsProvider.UTILITY_CONTENT_URI, new String[]{"_id", "name_braid", "name_braid_en", "foto"},
                    null, null, null);
            return cursor;
        }
    }

}
