/*
 * Binds braid list rows from a cursor into a RecyclerView: each row shows the braid name in the
 * preferred language and an image named by the foto column. Row clicks go to the listener set
 * through SetOnItemClickListener, together with the adapter position and item id.
 */
package com.lorreza.weavingbraids;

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

public class TipsRecyclerCursorAdapter extends RecyclerViewCursorAdapter<TipsRecyclerCursorAdapter.ViewHolder> {
    OnItemClickListener mItemClickListener;
    Context mContext;
    private String lang;

    public TipsRecyclerCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        mContext = context;
        // Read once here; later only "ru" picks the name_braid column, and any other value,
        // including "default", picks name_braid_en.
        lang = PreferenceManager.getDefaultSharedPreferences(context).getString("lang", "default");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_text, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Left empty, so a reported content change triggers no action in this adapter.
     */
    @Override
    protected void onContentChanged() {
    }

    @Override
    public void onBindViewHolderCursor(ViewHolder viewHolder, Cursor cursor) {
        if (!lang.contentEquals("ru")) {
            viewHolder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid_en")));
        } else {
            viewHolder.tvText.setText(cursor.getString(cursor.getColumnIndex("name_braid")));
        }
        viewHolder.iBraid.setImageResource(mContext.getResources().
                getIdentifier("drawable/" + cursor.getString(cursor.getColumnIndex("foto")),
                        "jpg", "com.lorreza.weavingbraids"));
    }//onBindViewHolderCursor

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        long _id;
        TextView tvText;
        ImageView iBraid;
        CheckBox cbFavorite;

        public ViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvTextList);
            cbFavorite = itemView.findViewById(R.id.checkBoxFavorite);
            iBraid = itemView.findViewById(R.id.imageView1);
            // The holder handles its own row's clicks, and onClick calls the listener without a
            // null check, so SetOnItemClickListener must be called before any row can be clicked.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            mItemClickListener.onItemClick(view, getPosition(), getItemId());
        }
    }//viewHolder

    public void SetOnItemClickListener(OnItemClickListener clickListener) {
        mItemClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long _id);
    }
}
