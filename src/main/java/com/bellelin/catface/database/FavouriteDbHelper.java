/*
 * SQLite store of favourite photo paths in a single-column table, read back in insertion order
 * through rowid. addFavourite does not check for an existing row, so one path can be stored more
 * than once, and removeFavourite deletes every copy. findFavourite serves as the membership test.
 */
package com.bellelin.catface.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

/**
 * The favourite photos, one row per file path, in the order they were added.
 */
public class FavouriteDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "favourites";

    public FavouriteDbHelper(Context context) {
        // Database version 1 with an empty onUpgrade: a schema change needs the version raised and
        // onUpgrade filled in, or existing installs keep the old table.
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (image_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAllFavourites() {
        // Ordered by rowid ascending, oldest first; the caller gets the open cursor and must close
        // it.
        return getReadableDatabase().query(TABLE, new String[]{"image_path"}, null, null, null, null, "rowid");
    }

    /**
     * The image is not stored (the only caller passes null): the path is the favourite.
     */
    public void addFavourite(Bitmap image, String path) {
        ContentValues values = new ContentValues();
        values.put("image_path", path);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void removeFavourite(String path) {
        getWritableDatabase().delete(TABLE, "image_path = ?", new String[]{path});
    }

    public String findFavourite(String path) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"image_path"}, "image_path = ?", new String[]{path}, null, null, null);
        // Returns the stored path, or null when no row matches, so callers test membership by
        // comparing with null.
        String found = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return found;
    }

    public long getFavouriteCount() {
        // Counts every row, so a path stored twice counts twice.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }
}
