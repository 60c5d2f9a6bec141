/*
 * Queries the MediaStore for every external image's file path and folder name, newest first, and
 * groups them into Album objects in order of first appearance. As a result, each album's first
 * file, its cover, is its newest photo, and the album with the newest photo comes first. The
 * albums feed a two-column AlbumAdapter grid.
 */
package com.bellelin.catface.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellelin.catface.R;
import com.bellelin.catface.adapter.AlbumAdapter;
import com.bellelin.catface.model.Album;

import java.io.File;
import java.util.Vector;

/**
 * The device's photos grouped into albums by their folder, newest first.
 */
public class PhotoPickupFragment extends Fragment {

    public static PhotoPickupFragment newInstance() {
        return new PhotoPickupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView albumsView = (RecyclerView) inflater.inflate(R.layout.fragment_photo_pickup, container, false);
        albumsView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        albumsView.setAdapter(new AlbumAdapter(getActivity(), loadAlbums()));
        return albumsView;
    }

    private Vector<Album> loadAlbums() {
        Vector<Album> albums = new Vector<>();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query may return null; the grid then shows no albums.
        if (cursor == null) {
            return albums;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(1);
            Album album = null;
            // A linear search over all albums for each row, so grouping costs rows times albums
            // comparisons. The loop does not stop early, but names are unique in the list, since
            // an album is only added when none matches, so at most one match is found.
            for (Album a : albums) {
                if (a.getName().equals(name)) {
                    album = a;
                }
            }
            if (album == null) {
                album = new Album(name);
                albums.add(album);
            }
            // DATA holds the file path. Files are appended in the query's date order, so each
            // album's list runs newest to oldest.
            album.getImages().add(new File(cursor.getString(0)));
        }
        cursor.close();
        return albums;
    }
}
