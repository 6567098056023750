/*
 * Binds each catalogue map to a row of text and icon. A bundled icon is set at once from its
 * resource id. A downloaded icon is cleared, tagged with its URL and handed to an IconTask, which
 * sets the bitmap only if the view still carries that tag. Row taps go to the listener given to
 * SetOnItemClickListener.
 */
package com.lorreza.weavingbraids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Adapter over the app catalogue that AppsFragment builds: each entry holds "text", "icon", "url"
 * and "download". The icon is a resource id when download is false, else a URL whose image is
 * fetched off the main thread.
 */
public class MyItemRecyclerViewAdapter extends RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's own list object, not a copy, so rows come from whatever it holds when
     * they are bound.
     */
    private final List<Map<String, Object>> mValues;
    /**
     * This must be set before a row is tapped. Until then it is null and onClick would throw a
     * NullPointerException.
     */
    OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, long id);
    }

    public MyItemRecyclerViewAdapter(List<Map<String, Object>> items, Context context) {
        mValues = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvText;
        ImageView iBraid;

        public ViewHolder(View view) {
            super(view);
            tvText = view.findViewById(R.id.tvTextList);
            iBraid = view.findViewById(R.id.imageView1);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter neither overrides getItemId nor turns on stable ids, so the id passed is
            // RecyclerView.NO_ID (-1). Listeners have to use the position.
            mItemClickListener.onItemClick(view, getPosition(), getItemId());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_text, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Map<String, Object> item = mValues.get(position);
        // Every entry needs a "text" value, or toString throws a NullPointerException.
        viewHolder.tvText.setText(item.get("text").toString());
        // Unboxing needs a Boolean under "download". A missing key throws a NullPointerException.
        if ((Boolean) item.get("download")) {
            // The tag marks which URL the recycled view waits for, so a late image is dropped.
            String url = item.get("icon").toString();
            // Clearing the image keeps a recycled row from showing the previous app's icon while
            // the new one loads.
            viewHolder.iBraid.setImageDrawable(null);
            viewHolder.iBraid.setTag(url);
            // Every bind starts a new download and nothing is cached, so scrolling back to a row
            // fetches its icon again.
            new IconTask(viewHolder.iBraid, url).execute();
        } else {
            // When download is false, "icon" must be an Integer resource id, or the cast throws.
            viewHolder.iBraid.setImageResource((Integer) item.get("icon"));
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void SetOnItemClickListener(final OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * The class is static, so a running download holds only the ImageView and the URL, not the
     * adapter.
     */
    private static class IconTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView mImageView;
        private final String mUrl;

        IconTask(ImageView imageView, String url) {
            mImageView = imageView;
            mUrl = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The stream is closed by try-with-resources. decodeStream returns null for data it
            // cannot decode, and onPostExecute ignores that just as it ignores an IOException.
            try (InputStream in = new URL(mUrl).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Example: a row is bound to a.png, then recycled and bound to b.png before a.png
            // arrives. The tag now reads b.png, so the a.png bitmap is dropped.
            if (bitmap != null && mUrl.equals(mImageView.getTag())) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
