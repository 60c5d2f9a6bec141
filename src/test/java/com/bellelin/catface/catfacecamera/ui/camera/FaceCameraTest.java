package com.bellelin.catface.catfacecamera.ui.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bellelin.catface.R;
import com.bellelin.catface.share.AppState;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.LargestFaceFocusingProcessor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceCameraTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void chosenStickerLandsOnTheFace() throws Exception {
        // a 240x320 camera picture with one 100x100 face in its middle
        File picture = folder.newFile("picture.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File setting = folder.newFile("camera.properties");
        try (FileOutputStream out = new FileOutputStream(setting)) {
            out.write(("picture=" + picture.getName() + "\nface.1=70,110,100,100\n").getBytes());
        }
        System.setProperty("catface.camera", setting.getPath());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_face);
        CameraSourcePreview preview = activity.findViewById(R.id.preview);
        GraphicOverlay overlay = activity.findViewById(R.id.faceOverlay);
        AppState.counter = 1; // slot 2 of the strip: scatface_2, a yellow disc
        FaceDetector detector = new FaceDetector.Builder(activity).build();
        detector.setProcessor(new LargestFaceFocusingProcessor.Builder(detector,
                new CatFaceTracker(overlay, activity.getApplicationContext(), true)).build());
        preview.start(new CameraSource.Builder(activity, detector)
                .setFacing(CameraSource.CAMERA_FACING_FRONT).build(), overlay);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shown));
        assertEquals(0xFFFFD600, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        assertEquals(0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 8));
    }

    @Test
    public void exifOrientationInDegrees() {
        assertEquals(0, ExifUtil.getOrientation(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9}));
        assertEquals(0, ExifUtil.getOrientation(jpeg(1)));
        assertEquals(90, ExifUtil.getOrientation(jpeg(6)));
        assertEquals(180, ExifUtil.getOrientation(jpeg(3)));
        assertEquals(270, ExifUtil.getOrientation(jpeg(8)));
    }

    /** A JPEG holding only an EXIF block with the given orientation tag. */
    private static byte[] jpeg(int orientation) {
        return new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34,
                'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD9};
    }
}
