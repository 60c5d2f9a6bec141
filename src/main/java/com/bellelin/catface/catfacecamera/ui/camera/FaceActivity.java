/*
 * Runs a camera preview with face tracking and lets the user pick a cat face sticker from a
 * horizontal list, capture a photo merged with the sticker overlay, open the crop screen, or open
 * the photo gallery. The CameraSource is created in onCreate once camera permission is granted, or
 * later when the permission result arrives. It is started in onResume, stopped in onPause and
 * released in onDestroy, and the flip button and sticker clicks rebuild it. Capture scales the
 * JPEG to 512 px wide, rotates it by its EXIF angle, snapshots faceOverlay, merges the two and
 * stores the results in AppState before the crop screen opens. The static frontFacing flag picks
 * the camera side and the detector settings, and it is also kept in the saved instance state.
 */
package com.bellelin.catface.catfacecamera.ui.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bellelin.catface.CropActivity;
import com.bellelin.catface.MainApplication;
import com.bellelin.catface.MyPhotosActivity;
import com.bellelin.catface.R;
import com.bellelin.catface.Splash_MenuActivity;
import com.bellelin.catface.adapter.EffectAdapter;
import com.bellelin.catface.share.AppState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.LargestFaceFocusingProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera screen that tracks faces, draws the selected cat face sticker over them and
 * captures the camera picture merged with the overlay.
 */
public class FaceActivity extends AppCompatActivity {
    private static final String TAG = "FaceActivity";

    /**
     * View that the face trackers draw the stickers onto; at capture its drawing cache is copied
     * and laid over the photo.
     */
    GraphicOverlay faceOverlay;
    CameraSourcePreview cameraPreview;
    private ImageView captureButton;

    RecyclerView effectsView;
    EffectAdapter effectAdapter;
    /**
     * One entry per sticker slot, 70 in all, so a list position is also the sticker index stored
     * in AppState.stickerIndex; a slot holds 0 when none of the three names resolves.
     */
    ArrayList<Integer> effectResIds;


    /**
     * Null until createCameraSource runs, and set back to null by a failed start or by the flip
     * listener before it rebuilds; callers check for null before using it.
     */
    private CameraSource cameraSource = null;
    /**
     * Refilled by hasAllPermissions on each call and then sent as the gallery request under
     * permissionRequestCode (23), which keeps that result apart from the camera-only request sent
     * with code 255.
     */
    private List<String> permissionsNeeded = new ArrayList<String>();
    private int permissionRequestCode = 23;

    /**
     * Non-null while a dialog made by showProgress exists; showProgress does nothing while it is
     * set.
     */
    public ProgressDialog progressDialog;

    /**
     * Static, so it is shared by every instance and outlives this activity; createCameraSource
     * reads it for the camera side and createFaceDetector reads it for the detector settings.
     */
    public static boolean frontFacing = true;
    public Drawable selectedEffect;
    private ImageView galleryButton;

    /**
     * Initializes the UI and initiates the creation of a face detector.
     */

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "onCreate called.");
        setContentView(R.layout.activity_face);
        cameraPreview = (CameraSourcePreview) findViewById(R.id.preview);
        faceOverlay = (GraphicOverlay) findViewById(R.id.faceOverlay);
        captureButton = (ImageView) findViewById(R.id.btn_capture_cam);
        galleryButton = (ImageView) findViewById(R.id.btn_gallery);
        ImageView flipButton = (ImageView) findViewById(R.id.flipButton);

        // Each index i is checked against three drawable names in turn, for example sear_1, then
        // scatface_1, then snose_1 for i = 0, and the first that resolves is kept; getIdentifier
        // returns 0 when a name is not found, so the slot keeps 0 if all three miss.
        effectResIds = new ArrayList<>();
        for (int i = 0; i < 70; i++) {
            int id = getResources().getIdentifier("sear_" + (i + 1), "drawable", this.getPackageName());
            if (id <= 0) {
                id = getResources().getIdentifier("scatface_" + (i + 1), "drawable", this.getPackageName());
                if (id <= 0) {
                    id = getResources().getIdentifier("snose_" + (i + 1), "drawable", this.getPackageName());
                }
            }
            effectResIds.add(id);
        }

        effectsView = (RecyclerView) findViewById(R.id.rcy_effect);
        effectsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        effectAdapter = new EffectAdapter(this, effectResIds, new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The drawable comes from the clicked slot's resource id, and the index is
                // recorded in AppState.stickerIndex.
                selectedEffect = getApplicationContext().getResources().getDrawable(effectResIds.get(position));
                AppState.stickerIndex = position;
                // If a camera source exists and the preview is not in the activated state, the
                // preview is released and a new source, with a new detector and tracker, is built
                // and started.
                if (cameraSource != null) {
                    if (!cameraPreview.isActivated()) {
                        cameraPreview.release();
                        createCameraSource();
                        startCameraSource();
                    }
                }
            }
        });
        effectsView.setAdapter(effectAdapter);
        effectsView.setVisibility(View.VISIBLE);

        flipButton.setOnClickListener(flipListener);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another capture while this one runs;
                // onResume enables it again.
                captureButton.setEnabled(false);
                showProgress(FaceActivity.this, "Saving...");
                cameraSource.takePicture(null, new CameraSource.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes) {
                        Log.e("call", "call click");
                        // The orientation is read from the raw JPEG bytes because BitmapFactory
                        // ignores the EXIF orientation when it decodes.
                        int rotationAngle = ExifUtil.getOrientation(bytes);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);


                        // reduce the size of the image
                        int targetWidth = 512;
                        // Scales to a fixed width of 512 px and keeps the aspect ratio. For
                        // example, 4000x3000 gives scale = 0.128 and a height of 384.
                        double scale = targetWidth / (double) bitmap.getWidth();

                        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, (int) (bitmap.getHeight() * scale), true);
                        Bitmap rotated;
                        // Only 90, 180 and 270 trigger a rotation; 0 and any other value keep the
                        // scaled bitmap as it is.
                        switch (rotationAngle) {
                            case 90:
                                rotated = TransformationUtils.rotateImage(bitmap, 90);
                                break;
                            case 180:
                                rotated = TransformationUtils.rotateImage(bitmap, 180);
                                break;
                            case 270:
                                rotated = TransformationUtils.rotateImage(bitmap, 270);
                                break;
                            default:
                                rotated = bitmap;
                        }
                        // The drawing cache is copied with createBitmap so the copy stays valid
                        // after the cache is turned off below; the same copy is also kept in
                        // AppState.resultBitmap.
                        faceOverlay.buildDrawingCache();
                        faceOverlay.setDrawingCacheEnabled(true);
                        Bitmap smileBitmap = AppState.resultBitmap = Bitmap.createBitmap(faceOverlay.getDrawingCache());

                        faceOverlay.setDrawingCacheEnabled(false);


                        // The merged bitmap goes into AppState.backgroundBitmap, and photoUri and
                        // the two flags are set before the crop screen opens; the progress dialog
                        // is dismissed only when the merge returned a bitmap.
                        AppState.backgroundBitmap = mergeWithOverlay(rotated, smileBitmap);
                        if (AppState.backgroundBitmap != null) {
                            AppState.photoUri = null;
                            AppState.continueAfterCrop = true;
                            AppState.saveCroppedPhoto = true;
                            dismissProgress();

                            openCropActivity();
                        }


                    }
                });
            }
        });
        // The gallery needs both storage and camera permission; when one is missing, only the
        // missing ones are requested with code 23, and onRequestPermissionsResult opens the
        // gallery if both are then granted.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hasAllPermissions()) {
                    Intent i = new Intent(FaceActivity.this, MyPhotosActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    ActivityCompat.requestPermissions(FaceActivity.this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionRequestCode);
                }


            }
        });
        // The saved side is restored before the camera source is built, so the same camera is used
        // after the activity is recreated.
        if (bundle != null) {
            frontFacing = bundle.getBoolean("IsFrontFacing");
        }
        // Without camera permission no source is built here; onRequestPermissionsResult builds it
        // once the request with code 255 is granted.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }


    }

    /**
     * Opens the crop screen at once when showInterstitial returns false. Otherwise the crop screen
     * opens only from onAdClosed, which first detaches the listener, clears the application's ad
     * fields and calls setupInterstitialAd before starting the crop activity.
     */
    private void openCropActivity() {
        if (!MainApplication.getInstance().showInterstitial()) {
            Intent i = new Intent(FaceActivity.this, CropActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else {
            MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {

                    super.onAdClosed();

                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                    MainApplication.getInstance().interstitialAd = null;
                    MainApplication.getInstance().adRequest = null;
                    MainApplication.getInstance().setupInterstitialAd();

                    Intent i = new Intent(FaceActivity.this, CropActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();


                }
            });

        }
    }

    /**
     * Rebuilds permissionsNeeded from the current grant state of storage and camera and returns
     * true only when the list is empty; callers rely on the list it leaves behind for the request.
     */
    private boolean hasAllPermissions() {
        permissionsNeeded.clear();

        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(Manifest.permission.CAMERA);
        }

        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);
        return permissionsNeeded.isEmpty();
    }


    /**
     * Returns a bitmap the size of the photo with the overlay drawn on top. The overlay is
     * stretched to the photo's size without filtering, so a 1080x1920 overlay on a 512x384 photo
     * becomes 512x384. For the back camera the photo is drawn as it is; for any other facing it is
     * first mirrored horizontally with preScale(-1, 1), while the overlay is not mirrored.
     */
    private Bitmap mergeWithOverlay(Bitmap backgroundBitmap, Bitmap overlay) {
        Bitmap merged = null;
        Matrix matrix = new Matrix();
        if (cameraSource.getCameraFacing() == CameraSource.CAMERA_FACING_BACK) {
            merged = Bitmap.createBitmap(backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), backgroundBitmap.getConfig());
            Log.d("TAG", "BACK CAMERA......");
            Bitmap scaledOverlay = Bitmap.createScaledBitmap(overlay, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), false);
            Canvas canvas = new Canvas(merged);
            canvas.drawBitmap(backgroundBitmap, matrix, null);
            canvas.drawBitmap(scaledOverlay, matrix, null);
        } else {
            Log.d("TAG", "FRANT CAMERA......");
            matrix.preScale(-1, 1);
            Bitmap flipped = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
            merged = Bitmap.createBitmap(flipped.getWidth(), flipped.getHeight(), flipped.getConfig());

            Bitmap scaledOverlay = Bitmap.createScaledBitmap(overlay, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), false);
            Canvas canvas = new Canvas(merged);
            canvas.drawBitmap(flipped, new Matrix(), null);
            canvas.drawBitmap(scaledOverlay, new Matrix(), null);
        }
        return merged;
    }

    /**
     * Re-enables the capture button if a capture left it disabled, then starts the camera source,
     * which does nothing while it is null.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume called.");
        if (!captureButton.isEnabled()) {
            captureButton.setEnabled(true);
        }
        startCameraSource();
    }

    /**
     * Only the preview is stopped; the camera source is kept so onResume can start it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.stop();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("IsFrontFacing", frontFacing);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    /**
     * Handles the requesting of the camera permission.  This includes
     * showing a "Snackbar" message of why the permission is needed then
     * sending the request.
     */
    private void requestCameraPermission() {
        // The request uses code 255. When no rationale is needed, the request is sent at once;
        // otherwise an indefinite Snackbar is shown and its OK action sends the request.
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        Log.w(TAG, "Camera permission not acquired. Requesting permission.");

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions,
                    255);
            return;
        }

        final Activity host = this;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(host, permissions, 255);
            }
        };

        Snackbar.make(faceOverlay, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.ok, listener).show();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link ActivityCompat#requestPermissions(Activity, String[], int)}.
     * <p>
     * Note: It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link ActivityCompat#requestPermissions(Activity, String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestCameraPermission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 23 is the gallery request and code 255 the camera request; any other code goes to
        // the superclass.
        if (requestCode == permissionRequestCode) {

            // The gallery needs both permissions, so every one asked for must now be granted.
            if (grantResults.length > 0 && hasAllPermissions()) {
                startActivity(new Intent(FaceActivity.this, MyPhotosActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        } else {
            if (requestCode != 255) {
                Log.d(TAG, "Got unexpected permission result: " + requestCode);
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }

            // A granted camera permission only builds the source here; starting it is left to
            // startCameraSource, which onResume calls.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "Camera permission granted - initializing camera source.");
                createCameraSource();
                return;
            }

            Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                    " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));
            // On a denied or empty result a dialog is shown, and its button finishes the activity.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            };

            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.no_camera_permission)
                    .setPositiveButton(R.string.disappointed_ok, listener)
                    .show();
        }
    }


        /**
         * Creates the face detector and associated processing pipeline to support either front facing
         * mode or rear facing mode.  Checks if the detector is ready to use, and displays a low storage
         * warning if it was not possible to download the face library.
         */
        @SuppressLint("InlinedApi")
        private void createCameraSource() {
            // Builds the detector and then a CameraSource for the side chosen by frontFacing,
            // asking for a 320x240 preview at 60 fps with autofocus. The camera is not opened
            // here; startCameraSource does that through cameraPreview.start.
            Log.d(TAG, "createCameraSource called.");
            Context context = getApplicationContext();

            FaceDetector detector = createFaceDetector(context);
            int facing = CameraSource.CAMERA_FACING_BACK;
            if (frontFacing) {
                facing = CameraSource.CAMERA_FACING_FRONT;
            }

            //@formatter:off
            cameraSource = new CameraSource.Builder(context, detector)
                    .setFacing(facing)
                    .setRequestedPreviewSize(320, 240)
                    .setRequestedFps(60.0f)
                    .setAutoFocusEnabled(true)
                    .build();
            //@formatter:on
        }

        /**
         * Starts or restarts the camera source, if it exists.
         */
        @SuppressLint("MissingPermission")
        private void startCameraSource() {
            // When Play services are not available an error dialog is shown with request code
            // 9001, but the start is still tried. If the start throws IOException the source is
            // released and set to null, so later calls do nothing until createCameraSource runs
            // again.
            Log.d(TAG, "startCameraSource called.");
            // check that the device has play services available.
            int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                    getApplicationContext());
            if (code != ConnectionResult.SUCCESS) {
                Dialog dlg =
                        GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
                dlg.show();
            }

            if (cameraSource != null) {
                try {
                    cameraPreview.start(cameraSource, faceOverlay);
                } catch (IOException e) {
                    Log.e(TAG, "Unable to start camera source.", e);
                    cameraSource.release();
                    cameraSource = null;
                }
            }
        }

        /**
         * Creates a face detector and associates a processor instance to handle the detected faces.
         */
        private FaceDetector createFaceDetector(Context context) {
            // Enables all landmarks and classifications, tracking and fast mode. The front camera
            // tracks only the prominent face and needs a face of at least 0.35 of the image size,
            // against 0.15 for the back camera.
            Log.d(TAG, "createFaceDetector called.");
            FaceDetector.Builder builder =
                    new FaceDetector.Builder(context);
            //@formatter:off
            builder.setLandmarkType(FaceDetector.ALL_LANDMARKS)
                    .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                    .setTrackingEnabled(true)
                    .setMode(FaceDetector.FAST_MODE)
                    .setProminentFaceOnly(frontFacing)
                    .setMinFaceSize(frontFacing ? 0.35f : 0.15f);
            //@formatter:on

            FaceDetector detector = builder.build();

            // In both branches a LargestFaceFocusingProcessor with a single CatFaceTracker is
            // attached, so only the largest face is tracked for either camera side.
            if (frontFacing) {
                CatFaceTracker tracker = new CatFaceTracker(faceOverlay, context, frontFacing);
                LargestFaceFocusingProcessor processor =
                        new LargestFaceFocusingProcessor.Builder(detector, tracker).build();
                detector.setProcessor(processor);
            } else {
                MultiProcessor.Factory<Face> factory = new MultiProcessor.Factory<Face>() {
                    @Override
                    public Tracker<Face> create(Face face) {
                        return new CatFaceTracker(faceOverlay, context, frontFacing);
                    }
                };
                LargestFaceFocusingProcessor processor =
                        new LargestFaceFocusingProcessor.Builder(detector, new CatFaceTracker(faceOverlay, context, frontFacing)).build();
                detector.setProcessor(processor);
            }

            // isOperational is false while the detector's native dependencies are not yet
            // available; registerReceiver with a null receiver returns the sticky low-storage
            // broadcast, so a non-null result means storage is low right now.
            if (!detector.isOperational()) {
                // Warn the user when the device storage is low.
                Log.w(TAG, "Face detector dependencies are not yet available.");
                IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
                boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

                if (hasLowStorage) {
                    Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                    Log.w(TAG, getString(R.string.low_storage_error));
                }
            }
            return detector;
        }

        @Override
        public void onBackPressed() {
            // super is not called, so the default back handling does not run;
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing menu instance in
            // the task, this one included.
            Intent i = new Intent(FaceActivity.this, Splash_MenuActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    /**
     * Toggles the static side flag, releases the current source, then builds and starts a new one
     * at once, because the detector settings depend on the side.
     */
    private View.OnClickListener flipListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            frontFacing = !frontFacing;
            if (cameraSource != null) {
                cameraSource.release();
                cameraSource = null;
            }
            createCameraSource();
            startCameraSource();
        }
    };


    /**
     * Creates and shows a non-cancelable dialog only when none exists, and does not show it if the
     * activity is finishing; any exception is printed rather than thrown.
     */
    public void showProgress(Activity context, String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(msg);
                progressDialog.setCancelable(false);
                if (!context.isFinishing())
                    progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog is showing.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
