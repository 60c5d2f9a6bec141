/*
 * Shows the promoted apps from AdHelper in a two-column grid and, on back, reopens the menu. The
 * list is built once in onCreate from appList followed by extraAppList, so apps added to those
 * lists later do not reach a screen that is already open.
 */
package com.bellelin.catface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bellelin.catface.adapter.AdAdapter;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.model.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps, opened by the menu's "more" button while ads are shown.
 */
public class HomePageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Copies appList before appending, so the extra apps never end up inside AdHelper.appList
        // itself; feed apps come first and extras after them.
        List<AdItem> ads = new ArrayList<>(AdHelper.appList);
        ads.addAll(AdHelper.extraAppList);
        RecyclerView adsView = (RecyclerView) findViewById(R.id.rv_ads);
        adsView.setLayoutManager(new GridLayoutManager(this, 2));
        adsView.setAdapter(new AdAdapter(this, ads));
    }

    @Override
    public void onBackPressed() {
        // the menu finished itself when it opened this screen
        startActivity(new Intent(this, Splash_MenuActivity.class));
        // Without finishing, this screen would stay in the back stack under the menu it just
        // reopened.
        finish();
    }
}
