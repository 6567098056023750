package com.lorreza.weavingbraids;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over a Cursor. Subclasses bind one row in onBindViewHolderCursor and hear
 * of changes to the cursor's content through onContentChanged. swapCursor does not close the old
 * cursor: the loader that delivered it owns it.
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;
    private final ContentObserver mChangeObserver = new ContentObserver(new Handler()) {
        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };

    public RecyclerViewCursorAdapter(Context context, Cursor cursor) {
        swapCursor(cursor);
    }

    public void swapCursor(Cursor newCursor) {
        if (newCursor == mCursor) {
            return;
        }
        if (mCursor != null) {
            mCursor.unregisterContentObserver(mChangeObserver);
        }
        mCursor = newCursor;
        if (mCursor != null) {
            mCursor.registerContentObserver(mChangeObserver);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * The row's _id, which the list fragments hand on as the braid's or tip's id.
     */
    @Override
    public long getItemId(int position) {
        if (mCursor == null || !mCursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return mCursor.getLong(mCursor.getColumnIndex("_id"));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mCursor.moveToPosition(position);
        onBindViewHolderCursor(holder, mCursor);
    }

    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor);

    protected abstract void onContentChanged();
}
