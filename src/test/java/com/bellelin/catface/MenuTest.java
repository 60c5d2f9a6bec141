/*
 * Robolectric tests of the start menu. They cover the feed of other apps served by a local
 * MoreAppsServer, the camera tile's storage request, sharing, and the back button with and without
 * ads. They also cover the rating dialog, the developer-page Yes button and opened push
 * notifications. setUp empties the static AdHelper feed and native image, and whether ads show
 * depends on the is_ads_removed preference.
 */
package com.bellelin.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.catfacecamera.ui.camera.FaceActivity;
import com.bellelin.catface.share.PrefsHelper;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import moreapps.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void setUp() {
        TestSupport.setUpDevice();
        AdHelper.appList.clear();
        AdHelper.nativeImageUrl = null;
    }

    /**
     * Starts at the launcher splash and returns the menu it moves on to, so the feed loads the way
     * it does when the app starts.
     */
    private Splash_MenuActivity startApp() {
        Robolectric.buildActivity(SplashHomeActivity.class).setup();
        return TestSupport.follow(Splash_MenuActivity.class);
    }

    /**
     * Sets the preference before building the menu, so the menu is created already without ads;
     * this skips the splash.
     */
    private Splash_MenuActivity menuWithoutAds() {
        PrefsHelper.putBoolean(TestSupport.app(), "is_ads_removed", true);
        return Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
    }

    @Test
    public void moreListsTheFeedsAppsAndATapOpensTheStore() {
        // Serves the stubs/moreapps files on port 80. The server is stopped in the finally block
        // so later tests do not find it running.
        MoreAppsServer server = MoreAppsServer.start(80, new File("stubs/moreapps"));
        try {
            Splash_MenuActivity menu = startApp();
            // The menu's native ad image must be the first feed entry's image.
            assertEquals(AdHelper.appList.get(0).getImageUrl(), AdHelper.nativeImageUrl);
            menu.findViewById(R.id.splash_more).performClick();
            assertTrue(menu.isFinishing());
            HomePageActivity home = TestSupport.follow(HomePageActivity.class);

            RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_ads);
            assertEquals(AdHelper.appList.size(), list.getAdapter().getItemCount());
            // At least two entries are needed so a second row exists; tapping that row's image
            // opens the second entry's link.
            assertTrue(list.getAdapter().getItemCount() > 1);
            list.getChildAt(1).findViewById(R.id.iv_ad_image).performClick();
            Intent store = shadowOf(TestSupport.app()).getNextStartedActivity();
            assertEquals(AdHelper.appList.get(1).getLinkUrl(), store.getDataString());

            // Pressing back on the list returns to the menu.
            home.onBackPressed();
            TestSupport.nextStarted(Splash_MenuActivity.class);
        } finally {
            server.stop();
        }
    }

    @Test
    public void theCameraTileOpensTheCameraOnceStorageIsGranted() {
        // Storage starts denied, so the camera tile must ask for it. Granting and reporting two
        // zero results (PERMISSION_GRANTED) then opens the face camera.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(TestSupport.app()).denyPermissions(storage);
        Splash_MenuActivity menu = menuWithoutAds();
        menu.findViewById(R.id.splash_camera).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(menu).getLastRequestedPermission();
        shadowOf(TestSupport.app()).grantPermissions(storage);
        menu.onRequestPermissionsResult(asked.requestCode, storage, new int[2]);
        TestSupport.nextStarted(FaceActivity.class);
    }

    @Test
    public void withoutTheFeedTheMenuOpensAndMoreStays() {
        // Without the server the feed stays empty, and the More button then opens nothing.
        Splash_MenuActivity menu = startApp();
        assertTrue(AdHelper.appList.isEmpty());
        menu.findViewById(R.id.splash_more).performClick();
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void moreWithAdsRemovedSharesTheApp() {
        // With ads removed, More shares the app instead: a chooser wrapping a send intent whose
        // text links to the app's store page.
        menuWithoutAds().findViewById(R.id.splash_more).performClick();
        Intent chooser = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.bellelin.catface"));
    }

    @Test
    public void backWithAdsShowsTheInterstitialThenLeaves() {
        // With ads, the first back press does not finish the menu at once; the menu finishes only
        // after queued work has run.
        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        TestSupport.idle();
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        TestSupport.idle();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void backWithAdsRemovedAsksForARating() {
        Splash_MenuActivity menu = menuWithoutAds();
        menu.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup smileys = (ViewGroup) dialog.findViewById(R.id.smile_rating);

        // Smiley index 4 opens the store rating page. Index 2 only shows a thank-you toast and
        // starts nothing.
        smileys.getChildAt(4).performClick();
        assertEquals("market://details?id=com.bellelin.catface",
                shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
        smileys.getChildAt(2).performClick();
        assertEquals("Thanks for review", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void yesOpensTheDeveloperPagesInTurn() {
        // developerUrls is static, so the test swaps in two pages and restores the real list in
        // finally. Three Yes presses show the list wrapping back to the first page after the last.
        String[] urls = Splash_MenuActivity.developerUrls;
        Splash_MenuActivity.developerUrls = new String[]{"https://example.org/a", "https://example.org/b"};
        try {
            menuWithoutAds().onBackPressed();
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (String expected : new String[]{"https://example.org/a", "https://example.org/b", "https://example.org/a"}) {
                dialog.findViewById(R.id.btn_yes).performClick();
                assertEquals(expected, shadowOf(TestSupport.app()).getNextStartedActivity().getDataString());
            }
        } finally {
            Splash_MenuActivity.developerUrls = urls;
        }
    }

    @Test
    public void anOpenedPushOpensItsUrl() {
        // An opened notification carrying a launch URL must make the app start a view intent for
        // exactly that URL.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.launchURL = "https://example.org/news";
        OneSignal.notificationOpened(result);
        Intent view = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }
}
