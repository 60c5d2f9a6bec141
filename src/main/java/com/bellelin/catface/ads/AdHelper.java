package com.bellelin.catface.ads;

import android.app.Activity;
import android.view.View;

import com.bellelin.catface.model.AdItem;
import com.bellelin.catface.share.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad data shared by the screens: the promoted apps and the menu's native ad, filled from the feed
 * by SplashHomeActivity, and the screen size the menu measures.
 */
public class AdHelper {
    public static int screenHeight;
    public static int screenWidth;
    public static String nativeImageUrl;
    public static String nativeLinkUrl;
    public static List<AdItem> appList = new ArrayList<>();
    public static List<AdItem> extraAppList = new ArrayList<>();

    /**
     * Loads the activity's banner (its layout's R.id.adView), or hides it once ads are removed.
     */
    public static void loadBannerAd(Activity activity, AdView adView) {
        if (adView == null) {
            return;
        }
        if (AppState.shouldShowAds(activity)) {
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            adView.setVisibility(View.GONE);
        }
    }
}
