/*
 * A view group holding one SurfaceView that fills it and on which a CameraSource is started.
 * start() records the request and the surface callback records availability; whichever comes
 * second triggers startIfReady. That method starts the camera and passes the frame size, oriented
 * to the screen, and the camera facing to the GraphicOverlay. stop() halts frames but keeps the
 * source, while release() frees it and drops the reference.
 */
package com.bellelin.catface.catfacecamera.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

/**
 * Shows the camera preview on a surface. The camera starts once both start() was called and the
 * surface exists, and then tells the overlay the frame size and camera side.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView surfaceView;
    /**
     * Set by start() and cleared once the camera has started, so a later surfaceCreated does not
     * start the camera again unless start() was called again in between.
     */
    private boolean startRequested;
    private boolean surfaceAvailable;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // A failure here cannot be thrown out of the surface callback, so it is only
                    // logged and the preview stays blank.
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        // Passing null stops the current source before the field is overwritten with null.
        if (cameraSource == null) {
            stop();
        }
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        if (cameraSource != null) {
            // If the surface does not exist yet, the actual start waits for surfaceCreated.
            startRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable) {
            cameraSource.start(surfaceView.getHolder());
            // The frames come upright, so their long side runs along the screen's long side.
            Size size = cameraSource.getPreviewSize();
            // For example, a 1280x720 preview gives shortSide 720 and longSide 1280. In portrait
            // the overlay is told 720x1280, and in landscape 1280x720.
            int shortSide = Math.min(size.getWidth(), size.getHeight());
            int longSide = Math.max(size.getWidth(), size.getHeight());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                overlay.setCameraInfo(shortSide, longSide, cameraSource.getCameraFacing());
            } else {
                overlay.setCameraInfo(longSide, shortSide, cameraSource.getCameraFacing());
            }
            // Cleared only after a successful start; if cameraSource.start throws, the request
            // stays set and the next surfaceCreated tries again.
            startRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The surface is sized to the whole view, whatever the aspect ratio of the camera frames.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
