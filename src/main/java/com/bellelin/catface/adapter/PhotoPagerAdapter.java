package com.bellelin.catface.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellelin.catface.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * One full-screen photo a page, read from the list it is given (not a copy), so pages follow
 * removals from that list once the pager is given the adapter again.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<File> photos;

    public PhotoPagerAdapter(Context context, ArrayList<File> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_pager_photo, container, false);
        Glide.with(context).load(photos.get(position)).into(page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
