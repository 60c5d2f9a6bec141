/*
 * Favourites tab: reuses PhotoLoader's grid but reads the paths from FavouriteDbHelper, reversed
 * so the newest favourite comes first. On a tap it records the position under the
 * "FavouriteFragment" tag before opening the full-screen viewer.
 */
package com.bellelin.catface.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.bellelin.catface.FullScreenImageActivity;
import com.bellelin.catface.database.FavouriteDbHelper;
import com.bellelin.catface.share.AppState;

import java.io.File;
import java.util.ArrayList;

/**
 * The Favourites tab of My Photos: the favourites newest first, the order the viewer pages them.
 */
public class FavoritePhotoLoader extends PhotoLoader {

    public static FavoritePhotoLoader newInstance() {
        return new FavoritePhotoLoader();
    }

    @Override
    protected ArrayList<File> loadPhotos() {
        ArrayList<File> favourites = new ArrayList<>();
        Cursor cursor = new FavouriteDbHelper(getActivity()).getAllFavourites();
        while (cursor.moveToNext()) {
            // The cursor comes oldest first by rowid; inserting each path at index 0 reverses it,
            // e.g. rows a, b, c give the list c, b, a.
            favourites.add(0, new File(cursor.getString(0)));
        }
        cursor.close();
        return favourites;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.fragmentTag = "FavouriteFragment";
        // Stored in selectedIndex, not in photoPosition as the All tab does; the value is an index
        // into this reversed list.
        AppState.selectedIndex = position;
        startActivity(new Intent(getActivity(), FullScreenImageActivity.class));
    }
}
