/*
 * Defines the one posts table and lets SQLiteOpenHelper create it in info.db the first time a
 * database is requested. InfoDataSource uses the column constants through a static import.
 */
package com.info.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The posts kept between launches, each under the feed it came from.
 */
public class InfoSQLiteHelper extends SQLiteOpenHelper {
    static final String TABLE_POSTS = "posts";
    static final String COLUMN_URL = "url";
    static final String COLUMN_RSS = "rss";
    static final String COLUMN_TITLE = "title";
    static final String COLUMN_DESCRIPTION = "description";
    static final String COLUMN_PUB_DATE = "pub_date";
    static final String COLUMN_THUMBNAIL = "thumbnail";
    static final String COLUMN_READ = "read";

    private static final String DATABASE_NAME = "info.db";
    private static final int DATABASE_VERSION = 1;

    public InfoSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the only key, so url and rss may repeat; read defaults to 0, unread.
        db.execSQL("CREATE TABLE " + TABLE_POSTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_URL + " TEXT NOT NULL, " + COLUMN_RSS + " TEXT NOT NULL, " + COLUMN_TITLE + " TEXT, "
                + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_PUB_DATE + " TEXT, " + COLUMN_THUMBNAIL + " TEXT, "
                + COLUMN_READ + " INTEGER NOT NULL DEFAULT 0)");
    }

    /**
     * onUpgrade runs only when DATABASE_VERSION is above the version already stored; at 1 there is
     * nothing to run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
