/*
 * Shows ad rows, each with an app name, a square image loaded by Glide and a corner badge, and
 * opens the ad's link when the image is tapped. RecyclerView's create and bind calls go to
 * inflateViewHolder and bindAd. The first bind waits for layout, then stores the measured width of
 * the image area in the static screenWidth. From then on, every row, in any instance, sizes its
 * square frame and badge from that width through resizeAdViews.
 */
package com.bellelin.catface.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bellelin.catface.R;
import com.bellelin.catface.model.AdItem;

import java.util.ArrayList;
import java.util.List;

public class AdAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * The empty list is replaced by the constructor argument without copying, so bindAd and
     * getItemCount read the caller's list.
     */
    List<AdItem> ads = new ArrayList<>();
    // measured once from the first row's layout and shared by all rows
    public static int screenWidth = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindAd((AdViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return inflateViewHolder(parent, type);
    }

    public AdAdapter(Context context, List<AdItem> ads) {
        this.context = context;
        this.ads = ads;
    }

    public AdViewHolder inflateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.splash_row_ad_data, parent, false);

        return new AdViewHolder(v);
    }


    public void bindAd(final AdViewHolder holder, final int i) {
        // Keeping this holder out of recycling stops the layout listener and the Glide target,
        // which both capture it, from writing into a row later rebound to another position.
        holder.setIsRecyclable(false);
        // The frame stays hidden until the bitmap arrives, and after a failed load it stays hidden
        // because onLoadFailed only defers to the superclass.
        holder.imageFrame.setVisibility(View.INVISIBLE);

        holder.appName.setText(ads.get(i).getAppName());
        // Zero means no row has been measured yet, so the width is read after layout; once it is
        // set, rows are sized straight away.
        if (screenWidth == 0) {
            holder.imageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {

                    // The listener removes itself so it fires only once; the removal method was
                    // renamed in API 16, and the older name covers earlier versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.imageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        holder.imageLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    screenWidth = holder.imageLayout.getMeasuredWidth();
                    resizeAdViews(holder);

                }
            });
        } else {
            resizeAdViews(holder);
        }
        // Glide loads asynchronously, and onResourceReady later swaps the spinner for the picture
        // and the name.
        Glide.with(context).load(ads.get(i).getImageUrl())
                .asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                holder.adImage.setImageBitmap(resource);
                System.gc();
                holder.imageFrame.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.appName.setVisibility(View.VISIBLE);

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });


        holder.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(i).getLinkUrl())));
            }
        });
    }

    /**
     * Makes the frame a square as wide as screenWidth and sets the badge to a 3.6th of that width,
     * keeping an 87-wide by 90-high shape. With 360, the frame is 360x360 and the badge is 100
     * wide and (int)(90*100.0/87) = 103 high.
     */
    private void resizeAdViews(AdViewHolder holder) {
        holder.imageFrame.getLayoutParams().height = screenWidth;
        holder.imageFrame.getLayoutParams().width = screenWidth;
        holder.cornerImage.getLayoutParams().height = (int) (90 * (screenWidth / 3.6) / 87); //for keeping aspect ratio original 87x90
        holder.cornerImage.getLayoutParams().width = (int) (screenWidth / 3.6);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView adImage;
        ImageView cornerImage;
        RelativeLayout imageFrame;
        ProgressBar progressBar;
        TextView appName;
        LinearLayout mainLayout;
        RelativeLayout imageLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            adImage = itemView.findViewById(R.id.iv_ad_image);
            imageFrame = itemView.findViewById(R.id.fl_ad_image);
            cornerImage = itemView.findViewById(R.id.iv_corner_ad);
            progressBar = itemView.findViewById(R.id.progressBar);
            appName = itemView.findViewById(R.id.tv_app_name);
            mainLayout = itemView.findViewById(R.id.sfl_main);
            imageLayout = itemView.findViewById(R.id.rll_ad_image);
        }
    }
}
