/*
 * Crop fragment that decodes the picked photo from AppState.photoUri through the content resolver,
 * or takes AppState.backgroundBitmap when no Uri is set. It shows the picture in a CropImageView,
 * and the crop button passes the result to the hosting activity. The host must be a CropActivity,
 * because the click handler casts to it.
 */
package com.bellelin.catface.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellelin.catface.CropActivity;
import com.bellelin.catface.R;
import com.bellelin.catface.share.AppState;
import com.edmodo.cropper.CropImageView;

import java.io.InputStream;

/**
 * The crop screen: shows the picked photo (AppState.photoUri), or the camera's merged picture
 * (AppState.backgroundBitmap) when there is no Uri, and hands the crop to CropActivity: null
 * when no picture could be read.
 */
public class ContentFragment extends Fragment {

    private Bitmap picture;

    public static ContentFragment newInstance() {
        return new ContentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        final CropImageView cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        // Decodes on the main thread at full size with no sampling options. Any read error is only
        // logged and leaves picture null.
        if (AppState.photoUri != null) {
            try {
                InputStream in = getActivity().getContentResolver().openInputStream(AppState.photoUri);
                picture = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            picture = AppState.backgroundBitmap;
        }
        // A null picture leaves the crop view empty; the crop button then reports null instead of
        // asking the view for a crop.
        cropImageView.setImageBitmap(picture);
        view.findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CropActivity) getActivity()).onImageCropped(picture == null ? null : cropImageView.getCroppedImage());
            }
        });
        return view;
    }
}
