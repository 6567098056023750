/*
 * Adapter for showing the braid list in a RecyclerView, built on the cursor handling of
 * RecyclerViewCursorAdapter. Each bind sets the name in the chosen language, the drawable named by
 * "foto" and the favorite checkbox state found by displayed name. Ticking the checkbox copies the
 * braid from list_braid into favorites through a blocking StorIO query, and unticking it deletes
 * favorites with that name. A click on the row goes to the listener set with
 * SetOnItemClickListener, which receives the view, position and item id. onContentChanged is
 * overridden with an empty body.
 */
package com.lorreza.weavingbraids;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pushtorefresh.storio3.sqlite.queries.RawQuery;

public class WeavingRecyclerCursorAdapter extends RecyclerViewCursorAdapter<WeavingRecyclerCursorAdapter.ViewHolder> {

    /**
     * Set through SetOnItemClickListener. It must be set before any row is clicked, because
     * ViewHolder.onClick calls it without a null check.
     */
    OnItemClickListener mItemClickListener;
    Context mContext;
    private String lang;
    public interface OnItemClickListener{
        void onItemClick(View view , int position, long id);
    }
    public WeavingRecyclerCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
        // Read once in the constructor. Only "ru" selects the Russian names; every other value
        // selects the English ones.
        lang = PreferenceManager.getDefaultSharedPreferences(mContext).getString("lang", "default");
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvText;
        CheckBox cbFavorite;
        ImageView iBraid;
        long _id;
        public ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvTextList);
            cbFavorite = view.findViewById(R.id.checkBoxFavorite);
            iBraid = view.findViewById(R.id.imageView1);

            // Clicks on the whole row reach onClick. The checkbox gets its own listener in
            // onBindViewHolderCursor.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's adapter position and getItemId() for that position to the
            // registered listener.
            mItemClickListener.onItemClick(view, getPosition(), getItemId());
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_text_one, parent, false);



        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolderCursor(final ViewHolder viewHolder, final Cursor cursor) {
        // For example, lang "default" shows name_braid_en, and "ru" shows name_braid.
        if (!lang.contentEquals("ru")){
            viewHolder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid_en")));}
        else{
            viewHolder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid")));}
        // Because the name already carries the "drawable/" type, the "jpg" type argument does not
        // affect the lookup. An unknown "foto" value resolves to 0.
        int imageId = mContext.getResources().getIdentifier("drawable/" + cursor.getString(cursor.getColumnIndex("foto")),
                "jpg", "com.lorreza.weavingbraids");
        viewHolder.iBraid.setImageResource(imageId);
        viewHolder._id = cursor.getInt(cursor.getColumnIndex("_id"));


        // Rebuilt on each bind so that it captures this holder and replaces the listener left by
        // any earlier binding of the recycled view.
        View.OnClickListener listener = new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.checkBoxFavorite) {
                    // The checkbox has already toggled when onClick runs, so unchecked means the
                    // user has just cleared the favorite.
                    if (!viewHolder.cbFavorite.isChecked()){
                        if (!lang.contentEquals("ru")){
                            mContext.getContentResolver().delete(FavoriteImageProvider.FAVORITE_CONTENT_URI,
                                    "name_braid_en = ?", new String[]{viewHolder.tvText.getText().toString()});
                        }
                        else{
                            mContext.getContentResolver().delete(FavoriteImageProvider.FAVORITE_CONTENT_URI,
                                    "name_braid = ?", new String[]{viewHolder.tvText.getText().toString()});
                        }
                    } else {
                        Cursor cursors;
                        if (!lang.contentEquals("ru")) {
                            // The displayed name is passed as a bound argument. executeAsBlocking
                            // runs the query on the calling thread.
                            cursors = StorIOSQLiteProvider.get(mContext.getApplicationContext()).get().cursor()
                                    .withQuery(RawQuery.builder().query("SELECT _id, name_braid, name_braid_en, foto FROM list_braid WHERE name_braid_en = ?").args(viewHolder.tvText.getText().toString()).build())
                                    .prepare()
                                    .executeAsBlocking();
                        } else {
                            cursors = StorIOSQLiteProvider.get(mContext.getApplicationContext()).get().cursor()
                                    .withQuery(RawQuery.builder().query("SELECT _id, name_braid, name_braid_en, foto FROM list_braid WHERE name_braid = ?").args(viewHolder.tvText.getText().toString()).build())
                                    .prepare()
                                    .executeAsBlocking();
                        }
                        // Reads the first row with that name and assumes one exists.
                        cursors.moveToFirst();

                        ContentValues cv = new ContentValues();
                        cv.put("name_braid", cursors.getString(cursors.getColumnIndex("name_braid")));
                        cv.put("name_braid_en", cursors.getString(cursors.getColumnIndex("name_braid_en")));
                        cv.put("foto", cursors.getString(cursors.getColumnIndex("foto")));
                        // Favorites added from this adapter are tagged with dbtable "instruction".
                        cv.put("dbtable", "instruction");

                        cursors.close();

                        mContext.getContentResolver().insert(FavoriteImageProvider.FAVORITE_CONTENT_URI,cv);
                    }


                }
            }
        };

        viewHolder.cbFavorite.setOnClickListener(listener);

        // setChecked below does not fire the OnClickListener, so restoring the state does not
        // insert or delete a favorite.
        Cursor isFavoriteCursor;
        if (!lang.contentEquals("ru"))
        {isFavoriteCursor = mContext.getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, new String[] {"_id"},
                "name_braid_en = ?", new String[]{viewHolder.tvText.getText().toString()}, null);
        } else {
            isFavoriteCursor = mContext.getContentResolver().query(FavoriteImageProvider.FAVORITE_CONTENT_URI, new String[] {"_id"},
                    "name_braid = ?", new String[]{viewHolder.tvText.getText().toString()}, null);
        }
        if (isFavoriteCursor.getCount()>0){
            viewHolder.cbFavorite.setChecked(true);
        }
        else {
            viewHolder.cbFavorite.setChecked(false);
        }
        isFavoriteCursor.close();
    }


    public void SetOnItemClickListener(final OnItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Empty override, so content-change notifications cause no action in this adapter.
     */
    @Override
    protected void onContentChanged() {

    }

}
