/*
 * Robolectric tests of the more-pictures screen. It lists apps from the MoreAppsServer feed, keeps
 * a copy for offline use, opens a detail screen per row and offers ad removal. The open helper
 * builds the screen either online or with no active network, and shownNames reads only the rows
 * left visible.
 */
package com.bellelin.catface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;

import moreapps.MoreAppsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MorePicsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.setUpDevice();
        // frameItems is static, and clearing it keeps rows from an earlier test out of this one.
        AppState.frameItems.clear();
    }

    private MorePicsActivity open(boolean online) {
        // Online, the server runs only while the activity is built and idled, then stops. Offline,
        // a null active network makes NetworkUtils.isNetworkAvailable report false.
        MoreAppsServer server = online ? MoreAppsServer.start(80, new File("stubs/moreapps")) : null;
        if (!online) {
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        try {
            MorePicsActivity activity = Robolectric.buildActivity(MorePicsActivity.class).setup().get();
            TestSupport.idle();
            return activity;
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /**
     * Hidden rows are skipped, so the app's own entry, which the screen hides, never appears among
     * the names.
     */
    private static List<String> shownNames(MorePicsActivity activity) {
        ViewGroup rows = activity.findViewById(R.id.ll_app_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.add(((TextView) rows.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void rowsComeFromTheServerThenFromTheOfflineCopy() {
        List<String> fromServer = shownNames(open(true));
        // the app's own row is hidden
        assertEquals("[Dog Ears, Party Hats, Photo Frames]", fromServer.toString());
        // The second open has no network, so the rows it shows must match what the first open
        // loaded from the server.
        assertEquals(fromServer, shownNames(open(false)));
    }

    @Test
    public void aRowOpensTheDetailWithItsNameAndStoreLink() {
        // Child index 2 counts hidden rows too, and here it is Party Hats. Its detail button opens
        // that app's store page.
        MorePicsActivity activity = open(true);
        ((ViewGroup) activity.findViewById(R.id.ll_app_view)).getChildAt(2).performClick();
        DrawMoreSubActivity detail = TestSupport.follow(DrawMoreSubActivity.class);
        assertEquals("Party Hats", ((TextView) detail.findViewById(R.id.tv_appname)).getText().toString());
        detail.findViewById(R.id.ibtn_getinplay).performClick();
        assertEquals("market://details?id=com.example.partyhats", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void withNeitherFeedNorCopyTheAlertClosesTheScreen() {
        // With no network and no saved copy, only the alert appears, and its positive button
        // closes the screen.
        MorePicsActivity activity = open(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAdsReachesTheBillingCallAndStaysUnpaid() {
        // A saved empty feed serves as the offline copy, so the screen opens with no network and
        // the remove-ads button can be reached.
        PrefsHelper.putString(app, "offline_morepics_api", "{\"data\":[]}");
        MorePicsActivity activity = open(false);
        activity.findViewById(R.id.iv_remove_Ads).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // the wait dialog opens before the purchase call and is dismissed once it returns
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(wait.isShowing());
        // No purchase completes, so the ads key is never stored and the remove-ads button stays
        // visible.
        assertFalse(PrefsHelper.hasKey(activity, "is_ads_removed"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_remove_Ads).getVisibility());
    }
}
