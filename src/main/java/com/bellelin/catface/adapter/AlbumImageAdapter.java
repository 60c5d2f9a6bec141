/*
 * Shows one album's image paths as photo cells and starts the crop screen for the tapped image.
 * Each cell reuses the album cell layout with the name label hidden. It loads the local file
 * through Universal Image Loader with options built once in the constructor, and it gets the same
 * height rule as album cells. Clicks use the position captured at bind time, so they always refer
 * to the path that was bound.
 */
package com.bellelin.catface.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelin.catface.AlbumImagesActivity;
import com.bellelin.catface.CropActivity;
import com.bellelin.catface.R;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one album's image paths. A tap passes the chosen file to CropActivity through
 * AppState.photoUri, not through the intent.
 */
public class AlbumImageAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<String> images = new ArrayList<String>();
    private DisplayImageOptions imageOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindImage((ImageViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateViewHolder(parent, type);
    }

    public AlbumImageAdapter(Activity activity, ArrayList<String> images) {
        this.activity = activity;
        // The caller's list is kept by reference, so getItemCount and bindImage read it directly.
        this.images = images;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_animation)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ImageViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_phone_photo, parent, false);

        return new ImageViewHolder(v);
    }

    public void bindImage(final ImageViewHolder holder, final int position) {
        // Without recycling, a click listener bound for one path never ends up on a cell that
        // shows another.
        holder.setIsRecyclable(false);
        // GONE rather than INVISIBLE, so the unused name label takes no space in image cells.
        holder.nameView.setVisibility(View.GONE);
        // As in the album grid, the height is a third of the stored screen height, for example
        // 1800 gives 600.
        holder.thumbnail.getLayoutParams().height = PrefsHelper.getInt(activity, "screen_height") / 3;
        ImageLoader.getInstance().displayImage("file:///" + images.get(position), holder.thumbnail, imageOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both statics are set before startActivity because CropActivity reads the image
                // from AppState.photoUri.
                AlbumImagesActivity.isImageSelected = true;
                Intent intent = new Intent(activity, CropActivity.class);
                Log.e("TAG", "al_album.get(position) :" + images.get(position));
                // The intent carries no extra; the bare path gets the file scheme prefixed to make
                // the URI.
                AppState.photoUri = Uri.parse("file:///" + images.get(position));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_album_name);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_album_image);
        }
    }


}
