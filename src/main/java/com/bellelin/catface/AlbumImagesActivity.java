package com.bellelin.catface;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bellelin.catface.adapter.AlbumImageAdapter;
import com.bellelin.catface.share.AppState;

import java.util.ArrayList;

/**
 * The photos of the album tapped in PhotoPickupActivity; AlbumAdapter leaves their paths in
 * AppState.savedNames. A tap on one goes on to CropActivity.
 */
public class AlbumImagesActivity extends AppCompatActivity {

    public static boolean isImageSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_images);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("album_name"));
        RecyclerView imagesView = (RecyclerView) findViewById(R.id.rv_images);
        imagesView.setLayoutManager(new GridLayoutManager(this, 3));
        imagesView.setAdapter(new AlbumImageAdapter(this, new ArrayList<>(AppState.savedNames)));
    }
}
