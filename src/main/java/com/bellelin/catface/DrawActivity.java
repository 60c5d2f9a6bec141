/*
 * Runs the cat-face editor: onCreate binds views and, through loadDefaultFace, adds a first face
 * from the first asset in the "img" folder; later faces come from the hair row or from a face
 * handed back in AppState and picked up in onResume. The bottom menu swaps into one of three
 * panels (hair thumbnails, color swatches, opacity seek bar), and each edit goes to selectedFace,
 * which addFaceView and SelectFaceListener set. colorIndexByViewId and selectedViewId keep each
 * face's color choice so that the swatch marks can be redrawn. Saving snapshots mainLayout, writes
 * it from SaveImageTask, then may show an interstitial before opening FullScreenImageActivity.
 * Photo picking checks runtime permissions, then hands the image on to CropActivity or
 * PhotoPickupActivity.
 */
package com.bellelin.catface;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelin.catface.share.PrefsHelper;
import com.bellelin.catface.share.ScreenUtils;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.view.FaceView;
import com.imagepicker.ImagePicker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Editor screen that stacks FaceView overlays in editorLayout over the photo in frameBgView. It
 * sets color and opacity per face and saves mainLayout as a JPEG. Much of its state is static or
 * kept in AppState, so it outlives a single instance.
 */
public class DrawActivity extends AppCompatActivity implements View.OnClickListener {

    public static ImageView saveView, noColorView, noColorSelectedView;
    public static TextView progressText;
    public static TextView displayProgressText;
    public static SeekBar opacitySeekBar;
    public static LinearLayout menuLayout;
    public static LinearLayout hairRowLayout;
    public static LinearLayout colorRowLayout;
    public static LinearLayout opacityRowLayout;
    public static FrameLayout editorLayout;
    private static String logTag = "DrawActivity";
    /**
     * Id of the face whose color choice the swatch marks show; refreshEditorViews leaves it at the
     * last FaceView child, and onClick and the swatches use it as the key into colorIndexByViewId.
     */
    public static int selectedViewId;
    private AssetManager assets;
    private ImageView colorButton, moreButton, opacityButton, morePicsButton;
    private ImageView frameBgView, thumbnailView;
    private ImageView galleryButton;
    private ImageView hairButton;
    private RelativeLayout mainLayout, backgroundLayout, cancelLayout;
    private LayoutInflater layoutInflater;
    private Animation animation;
    private RelativeLayout rootLayout;
    private HorizontalScrollView hairScrollView, colorScrollView;
    private Button retryButton;
    public static Drawable selectedDrawable;

    /**
     * Target of every color, no-color and opacity edit; it stays null until the first addFaceView,
     * and the edit handlers catch the resulting exception and show a toast instead.
     */
    FaceView selectedFace = null;

    /**
     * In this class these three static lists are only ever cleared, when the user confirms leaving
     * in onBackPressed.
     */
    public static List<Drawable> drawables = new ArrayList<>();

    public static List<Integer> selectedIds = new ArrayList<>();
    public static List<Integer> savedIds = new ArrayList<>();
    private boolean cameraBlocked = false;
    private boolean storageBlocked = false;
    /**
     * True while the "Permissions Required" dialog is up; both pickers return early while it is
     * set, so a second permission request can't pile up behind the dialog.
     */
    private boolean permissionDialogShown = false;
    /**
     * Message for the settings dialog; showPickerDialog sets it to the camera or storage text
     * before starting a picker, so the dialog names the permission that was refused.
     */
    private String permissionRationale = "please allow permission for storage";
    private FirebaseAnalytics firebaseAnalytics;
    public static HashMap<Integer, Integer> colorIndexByViewId = new HashMap<>(); // to store different color index for different face views
    public DisplayImageOptions imageOptions;
    /**
     * Counter that gives each new FaceView its id, starting at 1; ids are never reused while this
     * instance lives.
     */
    private int viewCount;
    public String[] colorNames;
    private int storagePermissionRequestCode = 23;
    private int cameraPermissionRequestCode = 101;
    private String imagePath = "";
    private List<String> permissionList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, analytics and view setup run only when AppState.restartIfNoPermission
        // returns true; otherwise onCreate leaves the content view unset.
        if (AppState.restartIfNoPermission(this)) {
            setContentView(R.layout.activity_draw);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            // These are raw display pixels, stored in AppState for other screens to read.
            AppState.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            AppState.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            initViews();
        }
    }

    private void initViews() {
        assets = getAssets();
        retryButton = (Button) findViewById(R.id.btn_retry);
        progressText = (TextView) findViewById(R.id.tv_progress);
        displayProgressText = (TextView) findViewById(R.id.tv_display_progress);
        editorLayout = (FrameLayout) findViewById(R.id.fl_Editor);
        frameBgView = (ImageView) findViewById(R.id.img_frame_bg);
        galleryButton = (ImageView) findViewById(R.id.iv_gallery);
        hairButton = (ImageView) findViewById(R.id.iv_hairstyle);
        colorButton = (ImageView) findViewById(R.id.iv_color);
        opacityButton = (ImageView) findViewById(R.id.iv_opesity);
        saveView = (ImageView) findViewById(R.id.iv_save);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        morePicsButton = (ImageView) findViewById(R.id.iv_more_pics);
        noColorView = (ImageView) findViewById(R.id.iv_no_color);
        noColorSelectedView = (ImageView) findViewById(R.id.iv_no_color_true);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        hairRowLayout = (LinearLayout) findViewById(R.id.ll_row_hair);
        colorRowLayout = (LinearLayout) findViewById(R.id.ll_row_color);
        opacityRowLayout = (LinearLayout) findViewById(R.id.ll_opesity);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);
        cancelLayout = (RelativeLayout) findViewById(R.id.iv_cancel);
        rootLayout = (RelativeLayout) findViewById(R.id.rv_main);
        hairScrollView = (HorizontalScrollView) findViewById(R.id.hv_scroll_hair);
        colorScrollView = (HorizontalScrollView) findViewById(R.id.hv_scroll_color);
        opacitySeekBar = (SeekBar) findViewById(R.id.sb_opesity);

        galleryButton.setOnClickListener(this);
        hairButton.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        opacityButton.setOnClickListener(this);
        saveView.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        morePicsButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        noColorView.setOnClickListener(this);
        editorLayout.setOnClickListener(this);


        // Tapping the background photo clears the selection flag and refreshes every face, the
        // same as tapping an empty part of editorLayout.
        frameBgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppState.isFaceSelected = false;
                refreshEditorViews();
            }
        });
        // Must run after editorLayout is bound, because it ends in addFaceView, which adds the
        // face to that layout.
        loadDefaultFace();
        colorNames = getApplicationContext().getResources().getStringArray(R.array.al_color);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("TAG", "AppState.resumeFlag :" + AppState.resumeFlag);

        // Everything in this block runs only while AppState.resumeFlag is false.
        if (!AppState.resumeFlag) {
            AppState.resumeFlag = false;
            Log.e("TAG", "AppState.cachedBitmap :" + AppState.cachedBitmap);
            // Preloads an interstitial so that the "more pics" and save paths can show one later.
            if (!MainApplication.getInstance().isInterstitialReady()) {
                MainApplication.getInstance().setupInterstitialAd();
            }
            // A background prepared by another screen is kept in AppState.cachedBitmap and applied
            // on each resume here; it stays set until other code clears it.
            if (AppState.cachedBitmap != null) {
                frameBgView.setImageBitmap(AppState.cachedBitmap);
            }

            if (AppState.isFaceChanged) {
                // The flag is cleared before the face is added, so a later resume doesn't add the
                // same AppState.faceDrawable a second time.
                AppState.isFaceChanged = false;
                try {
                    selectedDrawable = AppState.faceDrawable;
                    addFaceView(new Intent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates a FaceView from the current selectedDrawable, stacks it on top of editorLayout and
     * makes it the edit target. Callers must set selectedDrawable first, because it is read into
     * the display options here; the Intent argument is not read.
     */
    public void addFaceView(Intent data) {

        // init image loader
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        // ImageLoader is set up again on each call, with a 50 MB disk cache (50 * 1024 * 1024
        // bytes) and LIFO loading so that the newest request is served first.
        ImageLoader.getInstance().init(config.build());

        // image options
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(selectedDrawable)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        {
            // Pre-increment, so the first face gets id 1 and the second gets id 2;
            // colorIndexByViewId uses these ids as keys.
            viewCount++;
            // -1 means no color chosen. noColorView stores the same value, and highlightColor(-1)
            // matches no swatch, so every mark is hidden.
            int selectedColorIndex = -1;

            final FaceView faceView = new FaceView(this, imageOptions, "nam");
            faceView.setOpacity(1 * 100);

            faceView.setId(viewCount);
            // add to hashmap
            colorIndexByViewId.put(viewCount, selectedColorIndex);


            editorLayout.addView(faceView);
            // A new face becomes the edit target at once, so swatch and opacity changes go to it
            // until another face is tapped.
            selectedFace = faceView;
            refreshEditorViews();
            faceView.setOnClickListener(new SelectFaceListener(this, faceView));

            faceView.setClickable(false);
            editorLayout.setClickable(false);
        }
    }

    /**
     * Redraws every FaceView and syncs the swatch marks. Because selectedViewId is overwritten on
     * each pass, it ends as the id of the last FaceView child, which is the topmost one in the
     * stack.
     */
    private void refreshEditorViews() {

        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            if (editorLayout.getChildAt(i) instanceof FaceView) {
                selectedViewId = editorLayout.getChildAt(i).getId();
                ((FaceView) findViewById(editorLayout.getChildAt(i).getId())).refresh();
                // The containsKey guard keeps get() from returning null, which would throw when
                // unboxed to int for highlightColor.
                if (colorIndexByViewId.containsKey(selectedViewId))
                    highlightColor(colorIndexByViewId.get(selectedViewId));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Dispatches every button registered in initViews by comparing view identity. The hair,
        // color and opacity branches share one panel-swap pattern: show the chosen row, hide the
        // other two, slide backgroundLayout and cancelLayout up and the menu down.
        if (v == editorLayout) {
            AppState.isFaceSelected = false;
            refreshEditorViews();
        } else if (v == galleryButton) {
            showPickerDialog();
        } else if (v == noColorView) {
            // Index -1 hides every swatch mark. The -1 is also stored for selectedViewId, so
            // reopening the color row shows no mark for that face.
            highlightColor(-1);
            colorIndexByViewId.put(selectedViewId, -1);
            if (selectedFace != null)
                selectedFace.removeColor();
        } else if (v == hairButton) {

            // The hair row needs no selected face, so unlike the color and opacity branches it
            // opens without checking AppState.isFaceSelected.
            hairScrollView.setVisibility(View.VISIBLE);
            colorScrollView.setVisibility(View.GONE);
            opacityRowLayout.setVisibility(View.GONE);

            populateHairRow();
            backgroundLayout.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            backgroundLayout.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            menuLayout.startAnimation(animation);
            menuLayout.setVisibility(View.GONE);

            cancelLayout.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            cancelLayout.startAnimation(animation);

        } else if (v == colorButton) {


            // This class only ever clears AppState.isFaceSelected (on background taps and on
            // save), so this branch depends on other code setting it.
            if (AppState.isFaceSelected) {

                colorScrollView.setVisibility(View.VISIBLE);
                hairScrollView.setVisibility(View.GONE);
                opacityRowLayout.setVisibility(View.GONE);

                populateColorRow();
                backgroundLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                backgroundLayout.startAnimation(animation);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                menuLayout.startAnimation(animation);
                menuLayout.setVisibility(View.GONE);

                cancelLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                cancelLayout.startAnimation(animation);


            } else {

                // The toast wording depends on whether any face exists: with zero children it asks
                // the user to add one, otherwise to touch one.
                if (editorLayout.getChildCount() == 0)
                    Toast.makeText(DrawActivity.this, "Add catface to change color", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(DrawActivity.this, "Touch catface to change color", Toast.LENGTH_SHORT).show();
            }
        } else if (v == opacityButton) {

            if (AppState.isFaceSelected) {

                opacityRowLayout.setVisibility(View.VISIBLE);
                hairScrollView.setVisibility(View.GONE);
                colorScrollView.setVisibility(View.GONE);

                backgroundLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                backgroundLayout.startAnimation(animation);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                menuLayout.startAnimation(animation);
                menuLayout.setVisibility(View.GONE);

                cancelLayout.setVisibility(View.VISIBLE);
                animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                cancelLayout.startAnimation(animation);

                // progressText shows the fixed maximum of 100, and displayProgressText shows the
                // current seek bar value.
                progressText.setText("100");
                displayProgressText.setText("" + opacitySeekBar.getProgress());

                // A new listener replaces the one from the previous open, so only one is ever
                // attached to the seek bar.
                opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    // Seek progress 0 to 100 is scaled to 0.0 to 1.0 for the face; for example, 40
                    // gives an opacity of 0.4.
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // selectedFace stays null until a face has been added. The call then
                        // throws, and the catch turns that into the toast rather than a crash.
                        try {
                            // selected face view
                            selectedFace.setOpacity(progress / 100f);
                            displayProgressText.setText("" + progress);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Touch catface to change opacity", Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            } else {
                if (editorLayout.getChildCount() == 0)
                    Toast.makeText(DrawActivity.this, "Add catface to change opacity", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(DrawActivity.this, "Touch catface to change opacity", Toast.LENGTH_SHORT).show();
            }
        } else if (v == saveView) {

            AppState.isFaceSelected = false;
            // The button stays disabled during the save to block a second tap; it is enabled again
            // here for a blank editor and in onPostExecute when writing fails.
            saveView.setEnabled(false);

            if (editorLayout.getChildCount() != 0) {
                // The faces are refreshed after the selection is cleared and before the snapshot,
                // so the saved image is taken in the unselected state.
                refreshEditorViews();
                saveEditedImage();

                AppState.isEdited = false;
                AppState.isFaceChanged = false;

                menuLayout.setVisibility(View.VISIBLE);
                backgroundLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.INVISIBLE);
            } else {
                saveView.setEnabled(true);
                Toast.makeText(this, "Can not save blank image.", Toast.LENGTH_SHORT).show();
            }

        } else if (v == moreButton) {
            onBackPressed();
        } else if (v == morePicsButton) {
            // Clears the shared AppState.frameItems list before the next screen opens.
            AppState.frameItems.clear();
            // When showInterstitial returns false, MorePicsActivity opens at once; otherwise
            // navigation waits for onAdClosed below.
            if (!MainApplication.getInstance().showInterstitial()) {
                Intent intent = new Intent(DrawActivity.this, MorePicsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                // If the ad fails to load, the failure is only logged and MorePicsActivity is not
                // opened from this listener.
                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Loading the InterstitialAd again when it gets closed
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().setupInterstitialAd();

                        // Navigation happens only after the ad has been released and a new one
                        // requested, so the next interstitial is loading while the user browses.
                        Intent intent = new Intent(DrawActivity.this, MorePicsActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("TAG", "fail add==");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("TAG", "without add== 0");

                    }
                });
            }

        } else if (v == cancelLayout) {

            // Reverses the panel swap: the menu slides up and becomes visible, and the panel and
            // the cancel bar slide down and are hidden.
            menuLayout.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            menuLayout.startAnimation(animation);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            backgroundLayout.startAnimation(animation);
            backgroundLayout.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            cancelLayout.startAnimation(animation);
            cancelLayout.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * Shows a small cancelable chooser; each option closes the dialog, sets the matching
     * permission message, then starts its picker.
     */
    private void showPickerDialog() {
        final Dialog dialog = new Dialog(DrawActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);

        dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                // Setting this before the picker runs is needed, because the settings dialog in
                // onRequestPermissionsResult reads it afterwards.
                permissionRationale = "please allow permission for camera";
                openCameraPicker();
            }
        });

        dialog.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                permissionRationale = "please allow permission for storage";
                openGalleryPicker();
            }
        });

        dialog.show();
    }

    /**
     * Request code 1 ties a granted camera permission back to this method in
     * onRequestPermissionsResult. When permission is already held, ImagePicker starts at once and
     * its result arrives in onActivityResult.
     */
    private void openCameraPicker() {
        try {
            // While the settings dialog is showing, nothing new is requested.
            if (permissionDialogShown)
                return;
            if (ensureCameraPermission(1)) {
                if (!cameraBlocked) {
                    ImagePicker.pickImage(DrawActivity.this, "Select your image:");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGalleryPicker() {
        try {
            if (permissionDialogShown)
                return;
            if (ensureStoragePermission(2)) {
                if (!storageBlocked) {
                    Intent intent = new Intent(DrawActivity.this, PhotoPickupActivity.class);
                    // The flag is passed as the string "true", not as a boolean.
                    intent.putExtra("first_time", "true");
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a request for both storage permissions, and returns false, only when neither is held;
     * the request's outcome arrives later in onRequestPermissionsResult under the given code.
     */
    private boolean ensureStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
            return false;

        }


        return true;
    }

    /**
     * Returns true if the camera is already allowed; otherwise it starts the request and returns
     * false, and the picker is retried from onRequestPermissionsResult.
     */
    private boolean ensureCameraPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Handles the answer to the requests made with codes 1 and 2. If everything was granted, it
     * reruns the matching picker. If something was refused, it asks once more, or sends the user
     * to app settings when the system will no longer show the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean permissionsGranted = true;
        // An empty permissions array is skipped here, so nothing is retried or shown.
        if (permissions.length == 0)
            return;
        if (grantResults.length > 0) {
            boolean allowed = true;

            // Every result must be granted; for example, with results {GRANTED, DENIED} allowed
            // ends false and the refusal branch runs.
            for (int permission : grantResults)
                allowed = allowed && permission == PackageManager.PERMISSION_GRANTED;
            permissionsGranted = allowed;
        }
        if (!permissionsGranted) {
            boolean neverAskMorePermissions = false;
            // Each refused permission is sorted into one of three cases: the system would still
            // prompt, it is already granted, or "never ask again" is set. Only the last case leads
            // to the settings dialog below.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                    // denied without "never ask again", so ask again, once, for the same picker
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                    break;
                } else if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.e("allowed", permission);
                } else {
                    Log.e("set to never ask again",
                            permission);
                    neverAskMorePermissions = true;
                }
            }
            // The flag check keeps two settings dialogs from stacking when answers arrive back to
            // back.
            if (neverAskMorePermissions && !permissionDialogShown) {

                new android.support.v7.app.AlertDialog.Builder(DrawActivity.this)
                        .setTitle("Permissions Required")
                        .setMessage(permissionRationale)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The flag is cleared by either button so the pickers work again;
                                // opening settings in a new task takes the user to this app's
                                // system details page.
                                permissionDialogShown = false;
                                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        permissionDialogShown = false;
                                    }
                                }).setCancelable(false).create().show();
                // Set after show(), and reset only by the dialog's two buttons, because the dialog
                // can't be cancelled.
                permissionDialogShown = true;
            }
        } else {
            // 1 and 2 are the request codes that openCameraPicker and openGalleryPicker pass; any
            // other code is ignored.
            switch (requestCode) {
                case 1:
                    openCameraPicker();
                    break;
                case 2:
                    openGalleryPicker();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag, "onActivityResult");
        // Results that are not RESULT_OK, or that yield no URI, are dropped without notice.
        if (resultCode == Activity.RESULT_OK) {
            // The picked image travels to CropActivity through AppState.photoUri rather than an
            // intent extra.
            Uri uri = ImagePicker.getImageUriFromResult(DrawActivity.this, requestCode, resultCode, data);
            if (uri != null) {
                AppState.photoUri = uri;
                startActivity(new Intent(DrawActivity.this, CropActivity.class));
            }
        }
    }

    /**
     * Decodes the first entry of assets/img and adds it as the starting face; an empty folder
     * makes files[0] throw, and the outer catch leaves the editor with no face.
     */
    private void loadDefaultFace() {
        try {
            final String[] files = assets.list("img");
            InputStream in = assets.open("img/" + files[0]);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            thumbnailView = new ImageView(DrawActivity.this);
            thumbnailView.setImageBitmap(bitmap);
            LinearLayout.LayoutParams llb = new LinearLayout.LayoutParams(150, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            llb.setMargins(10, 0, 0, 0);
            thumbnailView.setLayoutParams(llb);
            try {
                InputStream face = getAssets().open("img/" + files[0]);
                selectedDrawable = Drawable.createFromStream(face, null);
                face.close();
                addFaceView(new Intent());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the hair row from every file in assets/img each time it opens, and resets
     * AppState.colorIndex to 0 first.
     */
    private void populateHairRow() {
        AppState.colorIndex = 0;
        hairRowLayout.removeAllViews();
        try {
            final String[] imgPath = assets.list("img");
            Log.e(logTag, "imgPath :" + imgPath);
            for (int k = 0; k < imgPath.length; k++) {
                // Each thumbnail is 10% of the screen height wide; for example, 1920 pixels gives
                // 192.
                int dpValue = (int) (getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.1);
                InputStream in = assets.open("img/" + imgPath[k]);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                thumbnailView = new ImageView(DrawActivity.this);
                thumbnailView.setImageBitmap(bitmap);
                LinearLayout.LayoutParams llb = new LinearLayout.LayoutParams(dpValue, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                llb.setMargins(12, 0, 0, 0);
                thumbnailView.setLayoutParams(llb);
                // A final copy of the loop index so that the click listener opens the asset it was
                // built for.
                final int j = k;
                thumbnailView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            InputStream face = getAssets().open("img/" + imgPath[j]);
                            selectedDrawable = Drawable.createFromStream(face, null);
                            face.close();
                            // Each thumbnail tap adds one more face on top of the stack; earlier
                            // faces stay in place.
                            addFaceView(new Intent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                hairRowLayout.addView(thumbnailView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swatch k is added at child position k, which is what lets highlightColor treat a color index
     * as a child position.
     */
    private void populateColorRow() {
        colorRowLayout.removeAllViews();
        for (int k = 0; k < colorNames.length; k++) {
            addColorSwatch(colorNames[k], k);
        }
    }

    /**
     * Inflates one circular swatch, marks it when it matches the stored color of selectedViewId,
     * and on click applies the color to selectedFace.
     */
    private void addColorSwatch(final String color, final int colorIndex) {

        layoutInflater = LayoutInflater.from(getApplicationContext());
        final View swatchView = layoutInflater.inflate(R.layout.background_color_row, null);
        try {
            ImageView selectView = (ImageView) swatchView.findViewById(R.id.iv_color_select);
            final ImageView color_circle = (ImageView) swatchView.findViewById(R.id.iv_color_circle);
            // If parseColor throws on a bad entry, the empty catch skips the rest of the setup and
            // the swatch is still added without its circle color.
            color_circle.setBackgroundColor(Color.parseColor(color));
            color_circle.setBackgroundResource(R.drawable.custom_circle);
            // The circle shape comes from R.drawable.custom_circle, and its GradientDrawable is
            // then tinted with the parsed color.
            GradientDrawable sd = (GradientDrawable) color_circle.getBackground().getCurrent();
            sd.setColor(Color.parseColor(color));

            // When selectedViewId has no entry, get() returns null, unboxing it throws, and the
            // empty catch leaves the mark hidden.
            if (colorIndexByViewId.size() > 0 && colorIndexByViewId.get(selectedViewId) == colorIndex)
                selectView.setVisibility(View.VISIBLE);

        } catch (Exception e) {

        }
        swatchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chosen color string is kept in AppState.bgColor even if no face can take it.
                AppState.bgColor = color;
                Log.e(logTag, "AppState.bgColor : " + AppState.bgColor);
                noColorSelectedView.setVisibility(View.GONE);
                try {
                    // With no face selected, selectedFace is null and the call throws; the catch
                    // shows a toast, and the index isn't stored.
                    selectedFace.setColor(Color.parseColor(AppState.bgColor));
                    AppState.colorIndex = colorIndex;
                    highlightColor(colorIndex);
                    if (colorIndexByViewId.size() != 0)
                        colorIndexByViewId.put(selectedViewId, colorIndex);

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Touch catface to change color", Toast.LENGTH_SHORT).show();
                }

            }
        });
        colorRowLayout.addView(swatchView);
    }

    /**
     * Shows the mark only on the swatch at position index and hides the rest; an index outside the
     * row, such as -1, hides all marks, and an empty row makes this do nothing.
     */
    private void highlightColor(int index) {
        for (int i = 0; i < colorRowLayout.getChildCount(); i++) {
            View view = colorRowLayout.getChildAt(i);
            ImageView selectView = (ImageView) view
                    .findViewById(R.id.iv_color_select);
            if (index == i) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Snapshots mainLayout (photo plus faces) from its drawing cache while the cache is on, then
     * passes the bitmap to SaveImageTask to write off the UI thread.
     */
    private void saveEditedImage() {
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap editedImage = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);
        new SaveImageTask(editedImage).execute();
    }

    private void openFullScreenViewer() {
        AppState.fragmentTag = "MyPhotosFragment";
        PrefsHelper.putString(DrawActivity.this, "MY_PHOTO_FLAG", "false");
        Intent intent = new Intent(DrawActivity.this, FullScreenImageActivity.class);
        intent.putExtra("avairy", "");
        startActivity(intent);
    }

    /**
     * Writes a bitmap as a JPEG with a blocking progress dialog, then picks the next step from
     * saved: re-enable the button, open the viewer, or wait for the interstitial to close.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap image;
        ProgressDialog progressDialog;
        /**
         * Stays false unless compress reports success, so a null bitmap or an exception leads to
         * the failure toast.
         */
        boolean saved;

        public SaveImageTask(Bitmap imageToSave) {
            image = imageToSave;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DrawActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The files go in CatFace/Images under external storage, and the folder is created on
            // first use.
            File sd = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + "CatFace"
                    + File.separator + "Images");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            FileOutputStream fOut = null;
            // The timestamp is to the second, so two saves in the same second share one file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String date = dateFormat.format(new Date());
            try {
                if (image == null) {
                    Log.e("TAG", "Not Saved Image------------------------------------------------------->");
                    return null;
                }
                File dest = new File(sd, date + ".jpeg");
                Log.e("TAG", "imageFile=>" + dest);
                if (!dest.exists()) {
                    dest.createNewFile();
                }

                try {
                    fOut = new FileOutputStream(dest);
                    // JPEG quality 70 out of 100.
                    boolean written = image.compress(Bitmap.CompressFormat.JPEG, 70,
                            fOut);
                    fOut.close();
                    saved = written;
                    // The scan registers the new file with the media store so other apps can list
                    // it; both callbacks are empty.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{dest.getAbsolutePath()}, null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {
                                }

                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fOut != null) {
                            fOut.flush();
                            fOut.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Toast.makeText(DrawActivity.this, saved ? "Image saved successfully" : "Can not save image.", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
            if (!saved) {
                saveView.setEnabled(true);
            } else if (!MainApplication.getInstance().showInterstitial()) {
                openFullScreenViewer();
            } else {
                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // Loading the InterstitialAd again when it gets closed
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().setupInterstitialAd();
                        openFullScreenViewer();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e("TAG", "fail add==");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("TAG", "without add== 0");

                    }
                });
            }
        }
    }

    /**
     * Click handler bound to a single face. It makes that face the edit target, loads its opacity
     * into the seek bar and raises it to the top.
     */
    class SelectFaceListener implements View.OnClickListener {
        final DrawActivity outerActivity;
        final FaceView face;

        SelectFaceListener(DrawActivity thisActivity, FaceView face) {
            outerActivity = thisActivity;
            this.face = face;
        }

        @Override
        public void onClick(View v) {
            outerActivity.selectedFace = face;
            // set progress to appropriate progressBar
            opacitySeekBar.setProgress((int) (face.getOpacity() * 100));
            // bringToFront moves the face to the end of editorLayout's children, so the refresh
            // that follows leaves selectedViewId set to this face's id.
            face.bringToFront();
            refreshEditorViews();
        }
    }

    /**
     * Replaces the default back action with a confirmation dialog. "No" closes it; "Yes" resets
     * the static edit state and finishes; "Rate" opens this app's store page.
     */
    @Override
    public void onBackPressed() {
        Log.e(logTag, "onBackPressed");
        final Dialog dialog = new Dialog(DrawActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_editing);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button rate, btnNo, btnYes;
        rate = (Button) dialog.findViewById(R.id.rate_app);
        btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnYes = (Button) dialog.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // These lists and the AppState edit state are static and outlive the activity. They
                // are reset here so the next editing session starts empty.
                drawables.clear();
                selectedIds.clear();
                savedIds.clear();
                AppState.editList.clear();
                AppState.editStateList.clear();
                AppState.editPosition = 0;
                AppState.isEdited = false;
                AppState.colorIndex = 0;
                finish();
            }

        });

        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Tries the store's market URI first; if no app handles it, the catch opens
                    // the same page in a browser.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException anfe) {
                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id="
                                    + getPackageName()));
                    startActivity(browserIntent);
                }

            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The dialog is 90% of the screen width; for example, 1080 pixels gives 972.
        window.setLayout((int) (.9 * ScreenUtils.getScreenWidth()), WindowManager.LayoutParams.WRAP_CONTENT);
        if (dialog != null && !dialog.isShowing())
            dialog.show();
    }

}
