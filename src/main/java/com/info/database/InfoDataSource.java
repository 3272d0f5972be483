/*
 * Wraps the posts table. open() fetches the writable database; the insert, update, delete and
 * query methods then use it; close() shuts the helper down. Updates and deletes find rows by post
 * URL, and reads select rows by the feed URL they were stored under. Nothing here keeps url
 * unique, so one URL can have rows under several feeds.
 */
package com.info.database;

import static com.info.database.InfoSQLiteHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.info.entity.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the stored posts. Activities create it before they have a base context, so the
 * database is reached only from open() on.
 */
public class InfoDataSource {
    private final InfoSQLiteHelper dbHelper;
    private SQLiteDatabase database;

    public InfoDataSource(Context context) {
        // The helper only keeps the context until the database is first opened.
        dbHelper = new InfoSQLiteHelper(context);
    }

    /**
     * Must run before any other method here, since they all use the database field that this sets.
     */
    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void insertPost(Post post, String feedUrl) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, post.getUrl());
        values.put(COLUMN_RSS, feedUrl);
        values.put(COLUMN_TITLE, post.getTitle());
        values.put(COLUMN_DESCRIPTION, post.getDescription());
        values.put(COLUMN_PUB_DATE, post.getPubDate());
        values.put(COLUMN_THUMBNAIL, post.getThumbnail());
        // The flag is stored as 1 or 0; getAllPostsFromRssFeed reads any nonzero value as read.
        values.put(COLUMN_READ, post.isRead() ? 1 : 0);
        database.insert(TABLE_POSTS, null, values);
    }

    public void setPostRead(String url) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ, 1);
        // Marks read every row with this URL, in every feed it is stored under.
        database.update(TABLE_POSTS, values, COLUMN_URL + " = ?", new String[] { url });
    }

    public void deletePost(String url) {
        // Deletes by URL across all feeds, not just one.
        database.delete(TABLE_POSTS, COLUMN_URL + " = ?", new String[] { url });
    }

    public List<Post> getAllPostsFromRssFeed(String feedUrl) {
        List<Post> posts = new ArrayList<Post>();
        // Columns are read back by index, so their order here must match getString(0) through
        // getInt(5) below.
        Cursor cursor = database.query(TABLE_POSTS, new String[] { COLUMN_URL, COLUMN_TITLE, COLUMN_DESCRIPTION,
                COLUMN_PUB_DATE, COLUMN_THUMBNAIL, COLUMN_READ }, COLUMN_RSS + " = ?", new String[] { feedUrl },
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                Post post = new Post();
                post.setUrl(cursor.getString(0));
                post.setTitle(cursor.getString(1));
                post.setDescription(cursor.getString(2));
                post.setPubDate(cursor.getString(3));
                post.setThumbnail(cursor.getString(4));
                post.setRead(cursor.getInt(5) != 0);
                // The feed is not read from the row; it is set from the argument that selected the
                // row.
                post.setRss(feedUrl);
                posts.add(post);
            }
        } finally {
            cursor.close();
        }
        return posts;
    }
}
