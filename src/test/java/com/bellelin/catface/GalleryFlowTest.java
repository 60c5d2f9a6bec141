/*
 * Robolectric tests of picking a photo from the device's albums, cropping it into the editor, and
 * buying ad removal from the picker. A fake media-store provider serves rows that setUp builds
 * from three JPEGs written to the cache, so the album list and photo grid come from known data.
 * Tests open the picker through the menu and follow each started activity through TestSupport.
 */
package com.bellelin.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest {

    /** The device's media store, holding the photos the test writes. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows of {file path, album name}. The list is static so setUp can fill it before the
         * provider exists, and setUp clears it so rows never pile up across tests.
         */
        static List<Object[]> photos = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns all rows in the requested projection, whatever the URI or
            // selection. The projection must therefore have two columns, filled path then album,
            // or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] photo : photos) {
                cursor.addRow(photo);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpDevice();
        MediaStoreProvider.photos.clear();
        File dir = new File(TestSupport.app().getCacheDir(), "DCIM");
        dir.mkdirs();
        // Three photos in two albums: Camera holds a and c, and Pets holds b. This gives the two
        // albums and two Camera photos that the flow test expects.
        for (String[] photo : new String[][]{{"a.jpg", "Camera"}, {"b.jpg", "Pets"}, {"c.jpg", "Camera"}}) {
            File file = new File(dir, photo[0]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaStoreProvider.photos.add(new Object[]{file.getPath(), photo[1]});
        }
        // The provider is registered under the "media" authority, so the app's media-store queries
        // reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Opens the picker by clicking the menu's gallery button, the same path a user takes, and
     * returns the picker that this click started.
     */
    private PhotoPickupActivity openGallery() {
        Splash_MenuActivity menu = Robolectric.buildActivity(Splash_MenuActivity.class).setup().get();
        menu.findViewById(R.id.splash_gallery).performClick();
        return TestSupport.follow(PhotoPickupActivity.class);
    }

    @Test
    public void aPhotoOfAnAlbumIsCroppedIntoTheEditor() {
        PhotoPickupActivity picker = openGallery();
        // The album list is the first child of the picker's frame layout. Its first row is Camera,
        // which holds two photos, the second being c.jpg.
        RecyclerView albums = (RecyclerView) ((android.view.ViewGroup) picker.findViewById(R.id.simpleFrameLayout)).getChildAt(0);
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) albums.getChildAt(0).findViewById(R.id.tv_album_name)).getText().toString());
        albums.getChildAt(0).performClick();

        AlbumImagesActivity album = TestSupport.follow(AlbumImagesActivity.class);
        assertEquals("Camera", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView photos = (RecyclerView) album.findViewById(R.id.rv_images);
        assertEquals(2, photos.getAdapter().getItemCount());
        photos.getChildAt(1).performClick();
        assertTrue(AppState.photoUri.getPath().endsWith("c.jpg"));

        CropActivity crop = TestSupport.follow(CropActivity.class);
        crop.findViewById(R.id.btn_crop).performClick();
        assertNotNull(AppState.cachedBitmap);
        assertTrue(crop.isFinishing());
        TestSupport.nextStarted(DrawActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeReadIsNotCropped() throws Exception {
        // Native graphics mode decodes for real, so a file of text bytes fails to load. Even with
        // continueAfterCrop set, the crop button must keep the screen open and start nothing.
        File broken = new File(TestSupport.app().getCacheDir(), "broken.jpg");
        Files.write(broken.toPath(), "not a picture".getBytes());
        AppState.photoUri = Uri.fromFile(broken);
        AppState.continueAfterCrop = true;
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        crop.findViewById(R.id.btn_crop).performClick();
        assertFalse(crop.isFinishing());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
    }

    @Test
    public void removeAdsAsksTheStoreAndStaysUnpaid() {
        // Confirming the purchase dialog shows a wait dialog that is gone once queued work has
        // run. With no purchase made, the ads flag stays false and the banner stays visible.
        PhotoPickupActivity picker = openGallery();
        picker.findViewById(R.id.iv_remove_Ads).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog);
        assertFalse(wait.isShowing());
        assertFalse(PrefsHelper.getBoolean(picker, "is_ads_removed"));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void aPurchaseRemovesTheAds() {
        PhotoPickupActivity picker = openGallery();
        // A purchase callback for the ads product key alone, with null as its second argument,
        // must set is_ads_removed and hide the banner.
        picker.onProductPurchased(picker.getString(R.string.ads_product_key), null);
        assertTrue(PrefsHelper.getBoolean(picker, "is_ads_removed"));
        assertEquals(View.GONE, picker.findViewById(R.id.adView).getVisibility());
    }
}
