/*
 * Lists favourite braids from the favourites content provider in a ListFragment. onCreate attaches
 * a cursor adapter that starts with no cursor, then starts loader 1. MyCursorLoader queries the
 * provider's favourite URI on a background thread, onLoadFinished swaps the result into the
 * adapter, and onLoaderReset drops it. Each row shows a title in Russian or English according to
 * the "lang" preference, an image looked up by name, and a checked box. Clicking the box deletes
 * that row through the provider.
 */
package com.lorreza.weavingbraids;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FavoriteFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private FavoriteCursorAdapter mCursorAdapter;
    int limit = 10;
    private MyCursorLoader mMyCursorLoader;

    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        mCursorAdapter = new FavoriteCursorAdapter(getActivity(), null);
        setListAdapter(mCursorAdapter);
        // Loader id 1 is started with null args, so MyCursorLoader keeps its default limit of 10.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        mMyCursorLoader = new MyCursorLoader(getActivity(), args);
        return mMyCursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // swapCursor hands back the old cursor without closing it; the loader owns its cursors and
        // closes them itself.
        mCursorAdapter.swapCursor(data);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.i("mylogs", "onLoaderReset");
        // Drops the cursor before the loader closes it, so the list never reads from a closed
        // cursor.
        mCursorAdapter.swapCursor(null);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            ContentValues cv = new ContentValues();
            // Only the title column is filled, so the other columns of the new row are NULL.
            cv.put(FavoriteImageProvider.FAVORITE_TITLE, "Test");
            getActivity().getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI, cv);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    static class MyCursorLoader extends CursorLoader {

        private Context mContext;
        private int mLimit = 10;

        public MyCursorLoader(Context context, Bundle args) {
            super(context);

            if (args != null)
            {
                // Takes "limit" from the arguments, falling back to 10 when the key is absent.
                mLimit = args.getInt("limit", 10);
            }

            // Keeps the application context rather than the Activity, because the loader can
            // outlive the Activity across background loads.
            mContext = context.getApplicationContext();
        }

        @Override
        public Cursor loadInBackground() {
            // This string spells out FavoriteImageProvider.FAVORITE_CONTENT_URI, so the provider
            // matches it as URI_FAVORITE and returns every row, unsorted.
            Uri uri = Uri.parse("content://com.xtreme_.testcleveroad.favorite/favorite");

            Cursor cursor = mContext.getContentResolver().query(uri, null, null,
                    null, null);

            return cursor;
        }

        public void setLimit(int limit) {
            mLimit = limit;
        }
    }


    private static class FavoriteCursorAdapter extends CursorAdapter {

        private LayoutInflater mInflater;
        private String lang;
        Context mContext;

        public FavoriteCursorAdapter(Context context, Cursor c) {
            super(context, c);
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The language is read once, when the adapter is built; a later change to "lang"
            // appears only in a new adapter.
            lang = sharedPref.getString("lang", "default");
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            final View view = mInflater.inflate(R.layout.list_item_text_one, parent, false);
            final FavoriteCursorAdapter.ViewHolder holder = new FavoriteCursorAdapter.ViewHolder();
            holder.text = view.findViewById(R.id.tvTextList);
            holder.cbFavorite = view.findViewById(R.id.checkBoxFavorite);
            holder.iBraid = view.findViewById(R.id.imageView1);
            view.setTag(holder);
            return view;

        }

        @Override
        public void bindView(final View view, Context context, Cursor cursor) {
            final FavoriteCursorAdapter.ViewHolder holder = (FavoriteCursorAdapter.ViewHolder) view.getTag();
            // Only the exact value "ru" picks the Russian title column; "default" or any other
            // value shows the English title.
            if(lang.contentEquals("ru")) {
                holder.text.setText(cursor.getString(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_TITLE)));
            } else {
                holder.text.setText(cursor.getString(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_TITLE_EN)));
            }

            holder.cbFavorite.setChecked(true);
            String sFoto = cursor.getString(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_FOTO));
            // Because the name already carries the "drawable/" type, getIdentifier ignores the
            // "jpg" type argument; a name with no matching drawable gives id 0.
            holder.iBraid.setImageResource(context.getResources().getIdentifier("drawable/" + sFoto, "jpg", "com.lorreza.weavingbraids"));
            // The id is stored per holder, so a recycled view's listener deletes the row that view
            // currently shows.
            holder._id = cursor.getInt(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_ID));



            // Each bind replaces the previous listener with one that reads this holder's current
            // _id.
            holder.cbFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds .../favorite/<id>, which the provider matches as URI_FAVORITE_ID, so
                    // only that row is deleted.
                    Uri uri = ContentUris.withAppendedId(FavoriteImageProvider.FAVORITE_CONTENT_URI, holder._id);
                    mContext.getContentResolver().delete(uri, null, null);
                }
            });
        }

        /**
         * Holds the views found once in newView, so bindView can fill them without searching the
         * layout again.
         */
        private static class ViewHolder {
            TextView text;
            CheckBox cbFavorite;
            ImageView iBraid;
            long _id;
        }

    }


}
