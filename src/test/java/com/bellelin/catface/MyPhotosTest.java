/*
 * Robolectric tests of the My Photos grid and the full-screen viewer, run against three empty
 * files a, b and c in a CatFace/Images folder on the emulated external storage. Each test builds
 * activities and drives them through the helpers: grid and tap for the list, click and answer for
 * buttons and dialogs, and sharedPhoto to read the URI a share would send. It then checks grid
 * contents, favourites database rows, whether files exist, and the URIs in the share intents. The
 * viewer picks its list and page from the static AppState fields, so viewer() sets them before the
 * activity is built.
 */
package com.bellelin.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bellelin.catface.database.FavouriteDbHelper;
import com.bellelin.catface.share.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyPhotosTest {
    private Application app;
    /**
     * Created anew in setUp; the assertions show the grid listing them as c, b, a, so index 1 is b
     * and the viewer's page 0 is c.
     */
    private File a, b, c;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTasks inline, so once the looper is idled any background listing has already
        // finished.
        TestSupport.setUpDevice();
        // Saves and the viewer use the storage directory, My Photos the public one: on a device the
        // public directories lie in the storage directory; Robolectric keeps them apart by default.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = new File(Environment.getExternalStorageDirectory(), "CatFace/Images");
        // Guards the redirect above: if the two paths differed, My Photos would list an empty
        // folder while the files sit elsewhere.
        assertEquals(dir, Environment.getExternalStoragePublicDirectory("CatFace/Images"));
        dir.mkdirs();
        a = new File(dir, "a.jpg");
        b = new File(dir, "b.jpg");
        c = new File(dir, "c.jpg");
        for (File f : Arrays.asList(a, b, c)) {
            // The files are empty; every check uses only names, paths, existence and counts, never
            // image content.
            f.createNewFile();
        }
        // FileProvider keeps the storage root it reads first; each test here has its own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // getDeclaredField throws NoSuchFieldException if the support library's FileProvider has
        // no such field, which fails every test in setUp.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Idles first so that pending fragment and list work lands; the grid must be the frame
     * layout's first child.
     */
    private static GridView grid(Activity activity) {
        TestSupport.idle();
        return (GridView) ((ViewGroup) activity.findViewById(R.id.simpleFrameLayout)).getChildAt(0);
    }

    /**
     * Clicks a button on the most recent dialog, which must be an AppCompat AlertDialog or the
     * cast fails.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestSupport.idle();
    }

    /**
     * Passes the index as both position and id, then builds the viewer from the intent the app
     * started.
     */
    private FullScreenImageActivity tap(Activity activity, int index) {
        grid(activity).performItemClick(null, index, index);
        return TestSupport.follow(FullScreenImageActivity.class);
    }

    /**
     * The fields must be set before setup(), because onCreate reads them.
     */
    private static FullScreenImageActivity viewer(int page) {
        AppState.fragmentTag = "MyPhotosFragment";
        AppState.photoPosition = page;
        return Robolectric.buildActivity(FullScreenImageActivity.class).setup().get();
    }

    /**
     * Returns null if the click started no activity.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        TestSupport.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Uri stream(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The provider's address of a saved photo, as the share buttons send it. */
    private static Uri shared(File photo) {
        // The authority and the external_files segment are fixed here, so they must match the
        // app's provider declaration for any shared-URI assertion to pass.
        return Uri.parse("content://com.example.catface.provider/external_files/CatFace/Images/" + photo.getName());
    }

    private static Uri sharedPhoto(Activity viewer) {
        // The share button starts a chooser; the send intent it wraps sits in EXTRA_INTENT, and
        // its stream is the photo.
        return stream((Intent) click(viewer, R.id.iv_share_image).getParcelableExtra(Intent.EXTRA_INTENT));
    }

    @Test
    public void bothTabsListTheirPhotosAndATapOpensTheViewerOnIt() {
        FavouriteDbHelper db = new FavouriteDbHelper(app);
        db.addFavourite(null, a.getPath());
        db.addFavourite(null, c.getPath());
        Activity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();

        // The My Photos tab lists all three files, favourites or not.
        assertEquals(3, grid(photos).getCount());
        assertEquals(b, grid(photos).getItemAtPosition(1));
        assertEquals(shared(b), sharedPhoto(tap(photos, 1)));

        photos.findViewById(R.id.tvFav).performClick();
        // idleFor also runs work posted with a delay of up to two seconds, which a plain idle()
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The favourites tab holds only a and c, in the same c-before-a order as the full list.
        assertEquals(Arrays.asList(c, a), Arrays.asList(grid(photos).getItemAtPosition(0), grid(photos).getItemAtPosition(1)));
        FullScreenImageActivity viewer = tap(photos, 1);
        assertEquals(shared(a), sharedPhoto(viewer));
        // Delete is disabled when the viewer is opened from the favourites tab.
        assertFalse(viewer.findViewById(R.id.iv_delete_pager_items).isEnabled());
    }

    @Test
    public void favouriteOnAndOff() {
        FullScreenImageActivity viewer = viewer(0);
        View fav = viewer.findViewById(R.id.iv_fav), unfav = viewer.findViewById(R.id.iv_unfav);
        FavouriteDbHelper db = new FavouriteDbHelper(app);
        // Page 0 is c, which is not yet a favourite, so only the unfilled icon is showing.
        assertEquals(View.GONE, fav.getVisibility());

        unfav.performClick();
        assertEquals(View.VISIBLE, fav.getVisibility());
        assertEquals(c.getPath(), db.findFavourite(c.getPath()));

        fav.performClick();
        assertEquals(View.VISIBLE, unfav.getVisibility());
        assertNull(db.findFavourite(c.getPath()));
        // A count of zero shows that unfavouring removes the row rather than blanking it.
        assertEquals(0, db.getFavouriteCount());
    }

    @Test
    public void deleteOnYesRemovesTheFileItsFavouriteAndItsPageAlsoInMyPhotos() {
        FavouriteDbHelper db = new FavouriteDbHelper(app);
        db.addFavourite(null, b.getPath());
        ActivityController<MyPhotosActivity> photos = Robolectric.buildActivity(MyPhotosActivity.class).setup();
        FullScreenImageActivity viewer = tap(photos.get(), 1);
        // Stops the list as it would be when the viewer covers it; restart().resume() later checks
        // that it reloads on return.
        photos.pause().stop();
        click(viewer, R.id.iv_delete_pager_items);
        // The negative answer must leave both the file and its favourite row untouched.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        assertEquals(b.getPath(), db.findFavourite(b.getPath()));

        click(viewer, R.id.iv_delete_pager_items);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(b.exists());
        assertNull(db.findFavourite(b.getPath()));
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        // b was page 1 of 3; with it gone, 2 pages remain, the total shows as two digits ("02"),
        // and c moves into b's place.
        assertEquals("02", ((TextView) viewer.findViewById(R.id.tv_total_page)).getText().toString());
        assertEquals(shared(c), sharedPhoto(viewer));

        photos.restart().resume();
        assertEquals(2, grid(photos.get()).getCount());
        // With the order c, a, position 1 is now a.
        assertEquals(shared(a), sharedPhoto(tap(photos.get(), 1)));
    }

    @Test
    public void deleteAllDeletesTheListedPhotosAndTheirFavourites() {
        new FavouriteDbHelper(app).addFavourite(null, a.getPath());
        Activity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        click(photos, R.id.iv_all_delete);
        answer(DialogInterface.BUTTON_POSITIVE);

        assertFalse(a.exists() || b.exists() || c.exists());
        assertEquals(0, grid(photos).getCount());
        // The delete-all button turns off once nothing is left to delete.
        assertFalse(photos.findViewById(R.id.iv_all_delete).isEnabled());
        // a's favourite row goes along with the file.
        assertEquals(0, new FavouriteDbHelper(app).getFavouriteCount());
    }

    @Test
    public void eachShareSendsThePhoto() {
        FullScreenImageActivity viewer = viewer(0);
        Uri content = shared(c);
        // Each target package is installed just before its button is clicked, and the sent intent
        // must name that package.
        String[] apps = {"com.whatsapp", "com.instagram.android", "com.facebook.katana"};
        int[] buttons = {R.id.iv_whatsup_share, R.id.iv_instagram_share, R.id.iv_facebook_share};
        for (int i = 0; i < apps.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            shadowOf(app.getPackageManager()).installPackage(info);
            Intent sent = click(viewer, buttons[i]);
            assertEquals(apps[i], sent.getPackage());
            assertEquals(content, stream(sent));
        }

        // The email button sends a chooser wrapping an ACTION_SENDTO intent, so its action and
        // stream are read from EXTRA_INTENT.
        Intent email = click(viewer, R.id.iv_email_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(content, stream(email));
        assertEquals(content, sharedPhoto(viewer));
    }

    @Test
    public void theViewerClosesWhenTheFolderIsGone() {
        for (File f : Arrays.asList(a, b, c)) {
            f.delete();
        }
        // The folder can be deleted only because its files were removed first.
        a.getParentFile().delete();
        // Only create() is run, so the check is whether onCreate itself called finish.
        AppState.fragmentTag = "MyPhotosFragment";
        // on a device a screen that finishes in onCreate goes no further
        assertTrue(Robolectric.buildActivity(FullScreenImageActivity.class).create().get().isFinishing());
    }
}
