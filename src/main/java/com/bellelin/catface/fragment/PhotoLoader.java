/*
 * All tab of My Photos: a GridView over the files from loadPhotos, each cell loaded with Glide. A
 * tap stores the tab tag and position in AppState, then opens FullScreenImageActivity. Subclasses
 * change the source by overriding loadPhotos and the tap by overriding onItemClick.
 */
package com.bellelin.catface.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bellelin.catface.FullScreenImageActivity;
import com.bellelin.catface.MyPhotosActivity;
import com.bellelin.catface.R;
import com.bellelin.catface.share.AppState;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The All tab of My Photos: a grid of MyPhotosActivity.photoFiles; a tap opens the viewer on
 * that photo.
 */
public class PhotoLoader extends Fragment implements AdapterView.OnItemClickListener {

    public static PhotoLoader newInstance() {
        return new PhotoLoader();
    }

    protected ArrayList<File> loadPhotos() {
        // Returns the shared list itself, not a copy; ArrayAdapter works on the list it is given,
        // so adding or removing through the adapter would change MyPhotosActivity.photoFiles as
        // well.
        return MyPhotosActivity.photoFiles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_photo_grid, container, false);
        // loadPhotos runs each time the view is created, so coming back to the tab rebuilds the
        // grid from the list as it is then.
        grid.setAdapter(new ArrayAdapter<File>(getActivity(), R.layout.item_photo_grid, loadPhotos()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    // The cell layout's root must be an ImageView, because the recycled or
                    // inflated view is cast to one directly.
                    view = getLayoutInflater().inflate(R.layout.item_photo_grid, parent, false);
                }
                // Glide cancels any earlier request on a recycled ImageView, so a reused cell does
                // not show the previous photo once loading finishes.
                Glide.with(PhotoLoader.this).load(getItem(position)).into((ImageView) view);
                return view;
            }
        });
        grid.setOnItemClickListener(this);
        return grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.fragmentTag = "MyPhotosFragment";
        // The position is an index into the list loadPhotos returned when the grid was built.
        AppState.photoPosition = position;
        startActivity(new Intent(getActivity(), FullScreenImageActivity.class));
    }
}
