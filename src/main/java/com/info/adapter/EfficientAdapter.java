/*
 * Binds each post to a list row and fills in row thumbnails lazily. getView recycles rows through
 * a ViewHolder tag, sets the title (bold while unread) and the date, then looks the thumbnail URL
 * up in a map it shares with ThumbnailTask. The first time a URL is seen, it is reserved with null
 * and one background download starts. A successful decode stores the bitmap and calls
 * notifyDataSetChanged, so the list redraws and getView finds the image.
 */
package com.info.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarorel.burkina.R;
import com.info.entity.Post;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the posts' list: title, date and image, unread posts in bold. A post's thumbnail is
 * loaded in the background; until then, and when it has none, the source's image stands in.
 */
public class EfficientAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Post> posts;
    private final Bitmap defaultImage;
    /** Thumbnails by URL; null while one loads or when it could not be loaded. */
    private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

    /**
     * The list is held by reference, so getCount and getView read whatever it holds at the time
     * they run.
     */
    public EfficientAdapter(Context context, List<Post> posts, Bitmap defaultImage) {
        this.inflater = LayoutInflater.from(context);
        this.posts = posts;
        this.defaultImage = defaultImage;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a row, not a post.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.post_row, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Post post = posts.get(position);
        holder.title.setText(post.getTitle());
        holder.title.setTypeface(post.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        holder.date.setText(post.getPubDate());

        String thumbnail = post.getThumbnail();
        Bitmap image = null;
        if (thumbnail != null && thumbnail.length() > 0) {
            // containsKey, not get, decides here. A null value means a load is running or has
            // failed, and in both cases no new task starts, so a URL that failed is not fetched
            // again while this adapter lives.
            if (thumbnails.containsKey(thumbnail)) {
                image = thumbnails.get(thumbnail);
            } else {
                thumbnails.put(thumbnail, null);
                new ThumbnailTask().execute(thumbnail);
            }
        }
        // A missing, empty, loading or failed thumbnail all leave image null and show
        // defaultImage.
        holder.image.setImageBitmap(image != null ? image : defaultImage);
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView date;
    }

    class ThumbnailTask extends AsyncTask<String, Void, Bitmap> {
        private String url;

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Each task handles one URL, urls[0]; the field is set on the worker thread and read
            // later in onPostExecute on the main thread.
            url = urls[0];
            try {
                InputStream in = new URL(url).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.i("Debug", "No thumbnail from " + url);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed decode keeps the null entry, so the row keeps the default image.
            if (bitmap != null) {
                thumbnails.put(url, bitmap);
                notifyDataSetChanged();
            }
        }
    }
}
