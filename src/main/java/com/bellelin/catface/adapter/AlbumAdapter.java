/*
 * Binds a vector of albums to grid cells showing each album's cover and name. Covers load through
 * Universal Image Loader with one options object built in the constructor. On a tap, the handler
 * rewrites the shared static path list, sets a static flag on PhotoPickupActivity and then starts
 * AlbumImagesActivity with the album name as an extra. Both statics are written before
 * startActivity is called.
 */
package com.bellelin.catface.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellelin.catface.AlbumImagesActivity;
import com.bellelin.catface.PhotoPickupActivity;
import com.bellelin.catface.R;
import com.bellelin.catface.model.Album;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Lists albums as photo cells. A tap copies that album's image paths into AppState.savedNames and
 * opens AlbumImagesActivity.
 */
public class AlbumAdapter extends RecyclerView.Adapter {
    ArrayList<String> images = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    Context context;
    private DisplayImageOptions imageOptions;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindAlbum((AlbumViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateViewHolder(parent, type);
    }

    public AlbumAdapter(Context context, Vector<Album> albums) {
        this.context = context;
        this.albums = albums;
        // While loading, each cell shows the progress animation. Bitmaps decode as RGB_565, two
        // bytes per pixel, and are cached in memory and on disk, so covers shown again come from
        // cache.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.progress_animation)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_phone_photo, parent, false);

        return new AlbumViewHolder(v);
    }


    public void bindAlbum(final AlbumViewHolder holder, final int position) {
        // Not recycling the holder keeps its click listener and pending load tied to this
        // position.
        holder.setIsRecyclable(false);
        // The cell height is a third of the stored screen height, for example 1920 gives 640, so
        // the cell is sized before the image arrives.
        holder.thumbnail.getLayoutParams().height = PrefsHelper.getInt(context, "screen_height") / 3;

        // The cover path gets the file scheme prefixed, because the loader takes a URI string, not
        // a bare path.
        ImageLoader.getInstance().displayImage("file:///" + albums.get(position).getCoverPath(), holder.thumbnail, imageOptions);
        holder.nameView.setText(albums.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first leaves the static list holding only this album's paths, in album
                // order, with nothing from an earlier tap.
                AppState.savedNames.clear();
                Log.e("TAG", "Images====>" + albums.get(position).getImages().size());
                for (int i = 0; i < albums.get(position).getImages().size(); i++) {
                    AppState.savedNames.add(albums.get(position).getImages().get(i).getPath());
                }
                PhotoPickupActivity.adsEnabled = true;
                Intent intent = new Intent(context, AlbumImagesActivity.class);
                intent.putStringArrayListExtra("image_list", images);
                intent.putExtra("album_name", albums.get(position).getName());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_album_name);
            thumbnail = itemView.findViewById(R.id.iv_album_image);

        }
    }
}
