/*
 * Lists all braids in a ListFragment. onCreate installs a ListBraidsCursorAdapter with no cursor
 * and starts loader 1. MyCursorLoader queries the categories provider on a background thread, and
 * onLoadFinished swaps the cursor into the adapter. Each bound row shows the braid name in the
 * chosen language, the drawable named by its "foto" column, and a favorite checkbox. The checkbox
 * state comes from querying the favorites provider by the displayed name. Ticking the checkbox
 * copies the braid row into favorites, and unticking it deletes favorites with that name, so the
 * visible text is the key for both operations.
 */
package com.lorreza.weavingbraids;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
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

public class WeavingFragmentList extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_LANG = "lang";

    private int mSectionNumber;
    private String lang;
    private SharedPreferences preferences;
    private Locale locale;

    private ListBraidsCursorAdapter mCursorAdapter;

    /**
     * The same arguments bundle is also handed to the loader as its args in onCreate.
     */
    public static WeavingFragmentList newInstance(int sectionNumber) {
        WeavingFragmentList fragment = new WeavingFragmentList();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("onStart()", "onStart()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        if (getArguments() != null) {
            // When the argument is absent, or there are no arguments at all, mSectionNumber stays
            // 0.
            mSectionNumber = getArguments().getInt(ARG_SECTION_NUMBER, 0);
       }

        // The adapter starts with a null cursor, so the list stays empty until onLoadFinished
        // delivers data.
        mCursorAdapter = new ListBraidsCursorAdapter(getActivity(), null);

        setListAdapter(mCursorAdapter);
        // If a loader with id 1 already exists, for example after recreation, initLoader reuses it
        // and redelivers its last cursor. Otherwise it calls onCreateLoader.
        this.getLoaderManager().initLoader(1, getArguments(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
        // args is the fragment's arguments bundle. MyCursorLoader keeps it, but its query below
        // does not read it.
        CursorLoader cursorLoaderBraids = new MyCursorLoader(getActivity(), args);
        return cursorLoaderBraids;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor. Cursors delivered by a CursorLoader are closed
        // by that loader when it replaces them.
        mCursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Overrides loadInBackground so the query goes straight through the ContentResolver with a
     * fixed projection.
     */
    static class MyCursorLoader extends CursorLoader {


        Context mContext;
        Bundle mBundle;

        public MyCursorLoader(Context context, Bundle bundle) {
            super(context);
            // Holding the application context means the loader, which can outlive the fragment,
            // keeps no reference to the activity.
            this.mContext = context.getApplicationContext();
            this.mBundle = bundle;

        }

        @Override
        public Cursor loadInBackground() {
            Log.i("loadInBackground()", "loadInBackground()");
            // используем ContentResolver для получения данных из CP
            Cursor cursor = mContext.getContentResolver().query(
                    WeavingsBraidsProvider.CATEGORIES_CONTENT_URI, new String[] {"_id", "name_braid", "name_braid_en", "foto"},
                    null, null, null);

            return cursor;
        }
    }

    private static class ListBraidsCursorAdapter extends CursorAdapter {


        private LayoutInflater mInflater;
        private String lang;

        public ListBraidsCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
            // lang is read once here, so a later change to the preference only shows once a new
            // adapter is built.
            lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "default");
            // mContext is the protected field inherited from CursorAdapter and is set here to the
            // constructor's context.
            this.mContext = context;
            mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            View view = mInflater.inflate(R.layout.list_item_text_one, parent,
                    false);

            // The holder is stored as the view's tag so that bindView can reuse the child views
            // without looking them up again.
            final ViewHolder holder = new ViewHolder();
            holder.tvText = view.findViewById(R.id.tvTextList);
            holder.iBraid = view.findViewById(R.id.imageView1);
            holder.cbFavorite = view.findViewById(R.id.checkBoxFavorite);

            view.setTag(holder);
            return view;
        }

        @Override
        public void bindView(View view, final Context context, final Cursor cursor) {
            final ViewHolder holder = (ViewHolder) view.getTag();
            // Only "ru" shows name_braid. For example, "default" or "en" shows name_braid_en.
            if (!lang.contentEquals("ru")){
                holder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid_en")));}
            else{
                holder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid")));}
            // The name already carries the "drawable/" type, so getIdentifier takes the type from
            // it. A "foto" of "braid1" resolves drawable/braid1, and a missing resource gives 0.
            int imageId = context.getResources().getIdentifier("drawable/" + cursor.getString(cursor.getColumnIndex("foto")),
                    "jpg", "com.lorreza.weavingbraids");
            holder.iBraid.setImageResource(imageId);
            // The row's _id is stored on the holder at each bind.
            holder._id = cursor.getInt(cursor.getColumnIndex("_id"));


            // A new listener is attached on every bind, which replaces the previous one on a
            // recycled row, so it always acts on the name just bound.
            View.OnClickListener listener = new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.checkBoxFavorite) {
                        // The checkbox has already toggled when onClick runs, so unchecked here
                        // means the user has just cleared it.
                        if (!holder.cbFavorite.isChecked()){
                            if (!lang.contentEquals("ru")){
                                // Deletes every favorite whose name in the current language equals
                                // the displayed text.
                                context.getContentResolver().delete(FavoriteImageProvider.FAVORITE_CONTENT_URI,
                                        "name_braid_en = ?", new String[]{holder.tvText.getText().toString()});
                            }
                            else{
                                context.getContentResolver().delete(FavoriteImageProvider.FAVORITE_CONTENT_URI,
                                        "name_braid = ?", new String[]{holder.tvText.getText().toString()});
                            }
                        } else {
                            Cursor cursor;
                            // Looks up the full braid row by its displayed name, so that both
                            // names and the photo can be copied into favorites.
                            if (!lang.contentEquals("ru")) {
                                cursor = context.getContentResolver().query(
                                        WeavingsBraidsProvider.CATEGORIES_CONTENT_URI, new String[] {"_id", "name_braid", "name_braid_en", "foto"},
                                        "name_braid_en = ?", new String[]{holder.tvText.getText().toString()}, null);
                            } else {
                                cursor = context.getContentResolver().query(
                                        WeavingsBraidsProvider.CATEGORIES_CONTENT_URI, new String[] {"_id", "name_braid", "name_braid_en", "foto"},
                                        "name_braid = ?", new String[]{holder.tvText.getText().toString()}, null);
                            }
                            // Only the first matching row is used, and one is assumed to exist.
                            cursor.moveToFirst();

                            ContentValues cv = new ContentValues();
                            cv.put("name_braid", cursor.getString(cursor.getColumnIndex("name_braid")));
                            cv.put("name_braid_en", cursor.getString(cursor.getColumnIndex("name_braid_en")));
                            cv.put("foto", cursor.getString(cursor.getColumnIndex("foto")));
                            // Every favorite inserted from this list is tagged with dbtable
                            // "instruction".
                            cv.put("dbtable", "instruction");

                            cursor.close();

                            context.getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI,cv);
                        }


                    }
                }
            };

            holder.cbFavorite.setOnClickListener(listener);
            // setChecked below does not fire the OnClickListener, so restoring the checkbox state
            // never inserts or deletes a favorite. The lookup runs on the main thread for each
            // bind.
            Cursor isFavoriteCursor;
            if (!lang.contentEquals("ru"))
            {isFavoriteCursor = context.getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, new String[] {"_id"},
                    "name_braid_en = ?", new String[]{holder.tvText.getText().toString()}, null);
            } else {
                isFavoriteCursor = context.getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, new String[] {"_id"},
                        "name_braid = ?", new String[]{holder.tvText.getText().toString()}, null);
            }
            if (isFavoriteCursor.getCount()>0){
                holder.cbFavorite.setChecked(true);
            }
            else {
                holder.cbFavorite.setChecked(false);
            }
            isFavoriteCursor.close();
        }

        private static class ViewHolder {
            ImageView iBraid;
            TextView tvText;
            CheckBox cbFavorite;
            long _id;
        }

    }
 }
