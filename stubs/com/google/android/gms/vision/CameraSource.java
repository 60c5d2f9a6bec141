// Stand-in for Mobile Vision's CameraSource (a camera device, not served here). Its picture is the
// file the setting names (see CameraSetting): while started it hands that picture to the detector
// as a frame at the requested rate, on the main looper, and takePicture hands it to the callback as
// JPEG bytes. The requested preview size and autofocus are accepted and ignored; the preview size
// is the picture's.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Detector<?> detector;
    private int facing = CAMERA_FACING_BACK;
    private float fps = 30;
    private Frame frame;
    private Size previewSize;

    private final Runnable frameLoop = new Runnable() {
        @Override
        public void run() {
            detector.receiveFrame(frame);
            handler.postDelayed(this, (long) (1000 / fps));
        }
    };

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(detector);
        }

        public Builder setFacing(int facing) {
            // Only recorded for getCameraFacing; the same picture is used either way, whereas
            // Mobile Vision opens the camera facing that way.
            source.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            source.fps = fps;
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        // The holder is ignored, so nothing is drawn on the preview surface, whereas Mobile Vision
        // shows the camera preview in it.
        byte[] data = Files.readAllBytes(CameraSetting.picture().toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            throw new IOException("cannot read the camera picture " + CameraSetting.picture());
        }
        frame = new Frame(picture);
        previewSize = new Size(picture.getWidth(), picture.getHeight());
        handler.removeCallbacks(frameLoop);
        handler.post(frameLoop);
        return this;
    }

    public void stop() {
        handler.removeCallbacks(frameLoop);
    }

    public void release() {
        stop();
        detector.release();
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    public void takePicture(final ShutterCallback shutter, final PictureCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                byte[] data;
                try {
                    data = Files.readAllBytes(CameraSetting.picture().toPath());
                } catch (IOException e) {
                    Log.e("CameraSource", "no picture", e);
                    return;
                }
                if (data.length < 2 || data[0] != (byte) 0xFF || data[1] != (byte) 0xD8) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    BitmapFactory.decodeByteArray(data, 0, data.length).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    data = jpeg.toByteArray();
                }
                if (shutter != null) {
                    shutter.onShutter();
                }
                callback.onPictureTaken(data);
            }
        });
    }
}
