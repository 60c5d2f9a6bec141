/*
 * Robolectric tests of the face camera screen with native graphics, fed by a camera and face
 * detector configured through a properties file in a temporary folder. openCamera writes a blank
 * 240x320 JPEG and one face rectangle, points the catface.camera system property at the file,
 * opens the camera from the splash menu, and fires the preview surface's callbacks so that the
 * camera starts. The tests then read overlay pixels, follow a capture through cropping to the
 * viewer, check the dialog shown when the camera permission is refused, and check ExifUtil's
 * orientation parsing.
 */
package com.bellelin.catface.catfacecamera.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.bellelin.catface.CropActivity;
import com.bellelin.catface.FullScreenImageActivity;
import com.bellelin.catface.MyPhotosActivity;
import com.bellelin.catface.R;
import com.bellelin.catface.Splash_MenuActivity;
import com.bellelin.catface.TestSupport;
import com.bellelin.catface.share.AppState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCameraTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the camera from the menu; its picture is 240x320 with a 100x100 face centred at (70, 160). */
    private FaceActivity openCamera() throws Exception {
        File picture = folder.newFile("picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File setting = folder.newFile("camera.properties");
        // The face is 20,110 with size 100x100, so its centre is (20 + 50, 110 + 50) = (70, 160).
        Files.write(setting.toPath(), "picture=picture.jpg\nface.1=20,110,100,100\n".getBytes());
        // The property stays set for the rest of the JVM; the camera reads it again on each start
        // and each takePicture.
        System.setProperty("catface.camera", setting.getPath());
        TestSupport.setUpDevice();
        // Set before the activity is built, so the camera opens front-facing and its preview is
        // mirrored.
        FaceActivity.frontFacing = true;

        Robolectric.buildActivity(Splash_MenuActivity.class).setup().get().findViewById(R.id.splash_camera).performClick();
        FaceActivity camera = TestSupport.follow(FaceActivity.class);
        // the display makes the preview's surface
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Without these calls the surface callback never runs, the camera never starts, and no
        // frame reaches the detector.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the first frame that starting the camera posted, so a face is known before the test
        // goes on.
        TestSupport.idle();
        return camera;
    }

    /** The overlay's colour at the picture's point (x, y), the overlay drawn as the screen shows it. */
    private static int overlayAt(View overlay, float x, float y) {
        Bitmap shown = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shown));
        // Scales picture coordinates to overlay pixels; for a 480x640 overlay, x 170 maps to 170 *
        // 480 / 240 = 340.
        return shown.getPixel((int) (x * overlay.getWidth() / 240), (int) (y * overlay.getHeight() / 320));
    }

    @Test
    public void chosenStickerLandsOnTheFaceAndFlipMirrorsIt() throws Exception {
        FaceActivity camera = openCamera();
        View overlay = camera.findViewById(R.id.faceOverlay);
        RecyclerView strip = camera.findViewById(R.id.rcy_effect);
        // performClick returns false when the view has no click listener.
        assertFalse(strip.findViewHolderForAdapterPosition(3).itemView.performClick()); // no sticker 4
        strip.findViewHolderForAdapterPosition(1).itemView.performClick(); // scatface_2, a yellow disc
        TestSupport.idle();
        // the front camera's preview is mirrored: the face shows at x 240 - 70
        assertEquals(0xFFFFD600, overlayAt(overlay, 170, 160));
        // 0 is fully transparent, so nothing is drawn at the unmirrored spot.
        assertEquals(0, overlayAt(overlay, 70, 160));

        camera.findViewById(R.id.flipButton).performClick();
        TestSupport.idle();
        assertEquals(0xFFFFD600, overlayAt(overlay, 70, 160));
        assertEquals(0, overlayAt(overlay, 170, 160));

        camera.findViewById(R.id.btn_gallery).performClick();
        // Asserts that the gallery button's intent opens MyPhotosActivity.
        TestSupport.nextStarted(MyPhotosActivity.class);
    }

    @Test
    public void aRefusedCameraExplainsAndCloses() {
        FaceActivity camera = Robolectric.buildActivity(FaceActivity.class).setup().get();
        // Calls the permission callback directly, as if the user had refused the camera under
        // request code 255.
        camera.onRequestPermissionsResult(255, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(camera.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void captureIsCroppedSavedAsJpegAndShown() throws Exception {
        // Left over from an earlier viewing, so the test checks that a fresh capture is shown as a
        // single deletable photo and not in the favourites view.
        AppState.fragmentTag = "FavouriteFragment"; // a favourite was opened before
        FaceActivity camera = openCamera();
        camera.findViewById(R.id.btn_capture_cam).performClick();
        // The button is disabled as soon as it is clicked, before the posted picture callback has
        // run.
        assertFalse(camera.findViewById(R.id.btn_capture_cam).isEnabled());

        TestSupport.follow(CropActivity.class).findViewById(R.id.btn_crop).performClick();
        FullScreenImageActivity viewer = TestSupport.follow(FullScreenImageActivity.class);
        assertTrue(viewer.findViewById(R.id.iv_delete_pager_items).isEnabled());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager)).getAdapter().getCount());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "CatFace/Images").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // 0xFFD8 is JPEG's start-of-image marker, so the saved file is a JPEG.
        assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
    }

    @Test
    public void exifOrientationInDegrees() {
        // A JPEG without an EXIF block gives 0.
        assertEquals(0, ExifUtil.getOrientation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        assertEquals(0, ExifUtil.getOrientation(jpeg(1)));
        // EXIF orientation values 6, 3 and 8 mean rotations of 90, 180 and 270 degrees.
        assertEquals(90, ExifUtil.getOrientation(jpeg(6)));
        assertEquals(180, ExifUtil.getOrientation(jpeg(3)));
        assertEquals(270, ExifUtil.getOrientation(jpeg(8)));
    }

    /** A JPEG holding only an EXIF block with the given orientation tag. */
    private static byte[] jpeg(int orientation) {
        // The APP1 length 34 counts itself: 2 + 6 for "Exif\0\0" + 8 for the big-endian TIFF
        // header with its IFD at offset 8 + 2 for the entry count + 12 for one entry (tag 0x0112,
        // type SHORT, count 1, value) + 4 for a zero next-IFD offset.
        return new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
                'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD9};
    }
}
