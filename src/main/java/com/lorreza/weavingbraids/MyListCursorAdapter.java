/*
 * Binds each favorites row to a title, a drawable found by name and a checkbox. The title column
 * is chosen by the "lang" value, which is read once when the adapter is built. When a favorite is
 * deleted, the base class's observer calls onContentChanged, which asks the fragment's loader to
 * reload. The new cursor then redraws the list.
 */
package com.lorreza.weavingbraids;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * RecyclerView adapter for the favorites. Every row is a favorite, so its box starts ticked, and
 * unticking it removes the row through FavoriteImageProvider. A change to the favorites reloads
 * loader 0 of the fragment's LoaderManager, so the list follows it.
 */
public class MyListCursorAdapter extends RecyclerViewCursorAdapter<MyListCursorAdapter.ViewHolder> {

    OnItemClickListener mItemClickListener;
    Context mContext;
    private LoaderManager mLoaderManager;
    /**
     * Only "ru" selects the Russian column. Any other value, including "default", shows the
     * English title, even on a device set to Russian.
     */
    private String lang;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    public MyListCursorAdapter(Context context, Cursor cursor, LoaderManager loaderManager) {
        super(context, cursor);
        mContext = context;
        mLoaderManager = loaderManager;
        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "default");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvText;
        CheckBox cbFavorite;
        ImageView iBraid;
        /**
         * The holder keeps the row id so the checkbox deletes the favorite the holder shows now.
         * Each bind overwrites the id.
         */
        long _id;

        public ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvTextList);
            cbFavorite = view.findViewById(R.id.checkBoxFavorite);
            iBraid = view.findViewById(R.id.imageView1);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mItemClickListener.onItemClick(view, getPosition(), getItemId());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_text_one, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolderCursor(final ViewHolder viewHolder, Cursor cursor) {
        // contentEquals compares the characters, so "ru" must match exactly.
        if (lang.contentEquals("ru")) {
            viewHolder.tvText.setText(cursor.getString(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_TITLE)));
        } else {
            viewHolder.tvText.setText(cursor.getString(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_TITLE_EN)));
        }
        // The name already carries the "drawable/" type, so getIdentifier ignores the "jpg"
        // default type. Example: a foto value of braid_fishtail resolves to
        // R.drawable.braid_fishtail. An unknown name gives 0, and setImageResource(0) shows no
        // image.
        viewHolder.iBraid.setImageResource(mContext.getResources().getIdentifier("drawable/"
                + cursor.getString(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_FOTO)), "jpg", "com.lorreza.weavingbraids"));
        viewHolder.cbFavorite.setChecked(true);
        viewHolder._id = cursor.getLong(cursor.getColumnIndex(FavoriteImageProvider.FAVORITE_ID));

        // Setting a listener replaces the one from an earlier bind, so a recycled box holds only
        // the listener for its current row.
        viewHolder.cbFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is not removed here. It disappears once the provider's change notice
                // makes onContentChanged reload the loader and the new cursor arrives.
                Uri uri = ContentUris.withAppendedId(FavoriteImageProvider.FAVORITE_CONTENT_URI, viewHolder._id);
                mContext.getContentResolver().delete(uri, null, null);
            }
        });
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    protected void onContentChanged() {
        // Id 0 must be the id the fragment used for its favorites loader. If that loader does not
        // exist yet, the change is ignored.
        Loader loader = mLoaderManager.getLoader(0);
        if (loader != null) {
            loader.onContentChanged();
        }
    }
}
