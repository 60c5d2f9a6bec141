/*
 * Runs the full-screen main menu. On create it records the display size in AdHelper and in
 * preferences and resets some preference keys. When ads are enabled it shows a native ad image
 * loaded with Picasso and, on back press, an interstitial; otherwise it shows a share icon and, on
 * back press, a rating dialog. Four tiles lead to the face camera, the photo picker, the
 * saved-photos screen and either a home page of app lists or a share sheet. Each launch path first
 * checks permissions with request codes 1 to 4. onRequestPermissionsResult uses those codes to
 * retry the same path on grant, ask again, or send the user to the app settings.
 */
package com.bellelin.catface;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bellelin.catface.catfacecamera.ui.camera.FaceActivity;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hsalf.smilerating.SmileRating;
import com.imagepicker.ImagePicker;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Splash_MenuActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to "camera" on the camera tile path.
     */
    private String selectedMode = "";
    private RelativeLayout cameraLayout;
    private RelativeLayout galleryLayout, albumsLayout;
    private RelativeLayout moreLayout;
    /**
     * When true, each of these three flags stops its matching tile from launching its screen.
     */
    private boolean cameraFlow = false;
    private boolean galleryFlow = false;
    private boolean albumsFlow = false;
    private static final String logTag = Splash_MenuActivity.class.getSimpleName();
    private ImageView logoView;
    ImageView nativeAdImage, appCenterImage;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * True while the settings dialog from onRequestPermissionsResult is on screen; pickImage,
     * openPhotoPickup and openMyPhotos do nothing until it is dismissed.
     */
    private boolean permissionDialogShown = false;
    /**
     * Text shown in the settings dialog; each tile click overwrites it to match the permission its
     * path asks for.
     */
    private String permissionMessage = "please allow permission for storage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, so the title-bar and
        // full-screen setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_splash);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The pixel size of the default display is kept in static AdHelper fields and also in
        // preferences, so other code can read it either way.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        AdHelper.screenHeight = display.getHeight();
        AdHelper.screenWidth = display.getWidth();

        // Each time the menu is created, "showface" is reset to "false" and any saved
        // "background_image" is removed.
        PrefsHelper.putString(this, "showface", "false");
        PrefsHelper.removeKey(this, "background_image");
        PrefsHelper.putInt(this, "screen_height", AdHelper.screenHeight);
        PrefsHelper.putInt(this, "screen_width", AdHelper.screenWidth);

        initViews();

        // The native ad stays unclickable until Picasso reports a successful load, and it is
        // disabled on error. An exception while starting the load disables it as well.
        if (AppState.shouldShowAds(getApplicationContext())) {
            nativeAdImage.setVisibility(View.VISIBLE);
            nativeAdImage.setClickable(false);
            try {
                Picasso.with(this)
                        .load(AdHelper.nativeImageUrl)
                        .into(nativeAdImage, new Callback() {

                            @Override
                            public void onSuccess() {
                                nativeAdImage.setClickable(true);
                                nativeAdImage.setEnabled(true);

                                Log.e("TAG", " onSuccess: ");
                            }

                            @Override
                            public void onError() {
                                nativeAdImage.setClickable(false);
                                nativeAdImage.setEnabled(false);
                                Log.e("TAG", " onSuccess: ");
                            }
                        });
                Log.e("GlobalData.ntv_img", AdHelper.nativeImageUrl);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", " onSuccess: " + e.getMessage());
                nativeAdImage.setClickable(false);
                nativeAdImage.setEnabled(false);
            }
            Log.e("TAG", " done: ");
        } else {
            appCenterImage.setImageResource(R.drawable.ic_share_apps);
            nativeAdImage.setVisibility(View.GONE);
        }
        Log.e(logTag, "onCreate: Splash_MenuActivityiv_ntvads.getDrawable()-->" + nativeAdImage.getDrawable());
        // The drawable check adds a second guard, so a click before or without a loaded image
        // opens nothing.
        nativeAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only open the link once the image has loaded
                if (nativeAdImage.getDrawable() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdHelper.nativeLinkUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
    }

    private void initViews() {

        cameraLayout = (RelativeLayout) findViewById(R.id.splash_camera);
        galleryLayout = (RelativeLayout) findViewById(R.id.splash_gallery);
        albumsLayout = (RelativeLayout) findViewById(R.id.splash_albums);
        moreLayout = (RelativeLayout) findViewById(R.id.splash_more);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        nativeAdImage = (ImageView) findViewById(R.id.iv_ntvads);
        appCenterImage = (ImageView) findViewById(R.id.iv_apppcenter);

        cameraLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        albumsLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Prepares an interstitial whenever none is ready, so that onBackPressed has one to show.
        if (!MainApplication.getInstance().isInterstitialReady()) {
            MainApplication.getInstance().setupInterstitialAd();
        }

        // Repeats the ad setup from onCreate on every resume, so the native ad and the center icon
        // follow the current ad setting after returning from other screens.
        if (AppState.shouldShowAds(getApplicationContext())) {
            appCenterImage.setImageResource(R.drawable.ic_more_center);
            nativeAdImage.setVisibility(View.VISIBLE);
            nativeAdImage.setClickable(false);
            try {
                Picasso.with(this)
                        .load(AdHelper.nativeImageUrl)
                        .into(nativeAdImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                nativeAdImage.setClickable(true);
                                nativeAdImage.setEnabled(true);

                                Log.e("TAG", " onSuccess: ");
                            }

                            @Override
                            public void onError() {
                                nativeAdImage.setClickable(false);
                                nativeAdImage.setEnabled(false);
                                Log.e("TAG", " onSuccess: ");
                            }

                        });
                Log.e("GlobalData.ntv_img", AdHelper.nativeImageUrl);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG", " onSuccess: ");
                nativeAdImage.setClickable(false);
                nativeAdImage.setEnabled(false);
            }
            Log.e("TAG", " done: ");
        } else {
            appCenterImage.setImageResource(R.drawable.ic_share_apps);
            // With ads off, the more tile is re-enabled here because it acts as a share button.
            moreLayout.setEnabled(true);


            nativeAdImage.setVisibility(View.GONE);
        }
    }

    /**
     * The tiles are disabled while their screens launch, and they are re-enabled here so they work
     * again when the user returns.
     */
    public void onPause() {
        super.onPause();
        galleryLayout.setEnabled(true);
        albumsLayout.setEnabled(true);
        cameraLayout.setEnabled(true);
    }

    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // The camera tile checks storage permission with code 4. If the permission has to be
        // requested, onRequestPermissionsResult calls onClick(cameraLayout) on grant, so this same
        // branch runs again with the permission in place.
        if (v == cameraLayout) {
            AppState.saveCroppedPhoto = true;
            permissionMessage = "please allow permission for camera.";
            if (checkStoragePermission(4)) {
                AppState.continueAfterCrop = true;
                selectedMode = "camera";
                openFaceCamera();
            }
        } else if (v == galleryLayout) {
            // Gallery picks clear saveCroppedPhoto, while the camera path and picked-image results
            // set it to true.
            AppState.saveCroppedPhoto = false;
            permissionMessage = "please allow permission for storage.";
            openPhotoPickup();
        } else if (v == albumsLayout) {
            permissionMessage = "please allow permission for storage.";
            openMyPhotos();
        } else if (v == moreLayout) {
            // With ads on, the tile navigates only if at least one app list has entries; otherwise
            // the click does nothing. FLAG_ACTIVITY_CLEAR_TOP and finish() leave HomePageActivity
            // in place of this menu.
            if (AppState.shouldShowAds(this)) {
                if (AdHelper.appList.size() > 0 || AdHelper.extraAppList.size() > 0) {
                    Intent intent = new Intent(this, HomePageActivity.class);

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else {
                shareApp();
            }
        }
    }

    /**
     * Sends plain text with the app name and a store link for this package through a chooser; any
     * failure is only printed.
     */
    private void shareApp() {

        Log.e("click", "share_app: ");

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            String shareMessage = "Download this amazing " + getString(R.string.app_name).toLowerCase() + " app from play store\n\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n");
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs camera permission (request code 1) and disables the camera tile before opening the
     * image picker. The chosen image comes back in onActivityResult.
     */
    private void pickImage() {
        try {
            if (!permissionDialogShown) {

                if (checkCameraPermission(1)) {
                    if (!cameraFlow) {
                        cameraLayout.setEnabled(false);
                        ImagePicker.pickImage(this, "Select your image:");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Opens FaceActivity with a right-in/left-out slide.
     */
    private void openFaceCamera() {
        Intent intent = new Intent(this, FaceActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Request code 2 links a storage grant back to this method. Before launching, it sets
     * continueAfterCrop and the "SPLASH_GALLERY_FLAG" preference and passes "first_time" as a
     * string extra.
     */
    private void openPhotoPickup() {
        try {
            if (!permissionDialogShown) {
                if (checkStoragePermission(2)) {
                    if (!galleryFlow) {


                        AppState.continueAfterCrop = true;
                        PrefsHelper.putString(this, "SPLASH_GALLERY_FLAG", "true");
                        galleryLayout.setEnabled(false);
                        Intent intent = new Intent(this, PhotoPickupActivity.class);
                        intent.putExtra("first_time", "true");
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code 3 links a storage grant back here. The "MY_PHOTO_FLAG" preference is set before
     * MyPhotosActivity starts.
     */
    private void openMyPhotos() {
        try {
            if (!permissionDialogShown) {
                if (checkStoragePermission(3)) {
                    if (!albumsFlow) {
                        albumsLayout.setEnabled(false);
                        PrefsHelper.putString(this, "MY_PHOTO_FLAG", "true");
                        Intent intent = new Intent(this, MyPhotosActivity.class);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests permission only when both write and read are denied; if either is granted it
     * returns true. For example, read granted and write denied returns true with no request. A
     * false result means a request is pending and the action waits for onRequestPermissionsResult.
     */
    private boolean checkStoragePermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            return false;
        }
        return true;
    }


    /**
     * Returns false after asking for the camera permission with the given code; true means it is
     * already granted.
     */
    private boolean checkCameraPermission(int requestCode) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, requestCode);

            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // An empty permissions array means the request produced nothing to act on, so the method
        // returns without retrying or showing anything.
        if (permissions.length == 0) {
            return;
        }

        // an empty result array counts as granted
        boolean allPermissionGranted = true;

        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                // The loop stops at the first denial, so the flag holds the result for the whole
                // array; for example, [GRANTED, DENIED] ends false.
                allPermissionGranted = grantResult == PackageManager.PERMISSION_GRANTED;
                if (!allPermissionGranted) {
                    break;
                }
            }
        }

        if (!allPermissionGranted) {
            boolean somePermissionsForeverDenied = false;
            for (String permission : permissions) {
                // A true rationale means the user denied the permission without choosing
                // never-ask-again. The request for the same code is repeated with the same
                // permission set: camera for 1 and storage for 2, 3 and 4.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.e("denied", permission);
                    if (requestCode == 1) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else if (requestCode == 2) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, 2);

                    } else if (requestCode == 3 || requestCode == 4) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                    }
                    // asked again once, not once for each permission denied
                    break;

                } else {
                    // Without a rationale, a permission is either already granted or permanently
                    // denied; only the second case sets the flag.
                    if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            // The flag keeps a second dialog from stacking. Both buttons clear it, and "Ok" opens
            // this package's details page in system settings.
            if (somePermissionsForeverDenied) {
                if (!permissionDialogShown) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permissions Required")
                            .setMessage(permissionMessage)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    permissionDialogShown = false;
                                    //Open settings
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(
                                            "package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    permissionDialogShown = false;
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    permissionDialogShown = true;
                }
            }

        } else {
            // On a full grant, the request code picks the action to retry: 1 image picker, 2 photo
            // picker, 3 saved photos, 4 camera tile.
            switch (requestCode) {
                case 1:
                    pickImage();
                    break;
                case 2:
                    openPhotoPickup();
                    break;
                case 3:
                    openMyPhotos();
                    break;
                case 4:
                    onClick(cameraLayout);
                    break;
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(logTag, "resultCode :" + resultCode);
        // Only a successful result with a URI that ImagePicker can extract continues. The URI is
        // stored in AppState.photoUri together with the crop flags, and the cropping screen opens.
        if (resultCode == RESULT_OK) {
            Uri imageUri = ImagePicker.getImageUriFromResult(this, requestCode, resultCode, data);
            Log.e("TAG", "Camera uri==>" + imageUri);
            if (imageUri != null) {
                AppState.continueAfterCrop = true;
                PrefsHelper.putString(this, "SPLASH_GALLERY_FLAG", "true");
                AppState.photoUri = imageUri;
                AppState.saveCroppedPhoto = true;
                startActivity(new Intent(this, CropActivity.class));
            }
        }
    }

    /**
     * Pages opened in turn by the rating dialog's yes button; currentUrl starts at the first
     * entry.
     */
    public static String[] developerUrls = new String[]{
            "https://play.google.com/store/apps/developer?id=Example+Developer"
    };
    public static String currentUrl = developerUrls[0];


    @Override
    public void onBackPressed() {
        // With ads on, back shows the interstitial. If showInterstitial returns false, the menu
        // simply finishes. Otherwise the menu stays until the ad closes.
        if (AppState.shouldShowAds(getApplicationContext())) {
            if (!MainApplication.getInstance().showInterstitial()) {
                finish();
            } else {
                MainApplication.getInstance().interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        // After the ad closes, the listener and references are dropped and a new
                        // interstitial is set up before finishing, so the next screen has a fresh
                        // one.
                        MainApplication.getInstance().interstitialAd.setAdListener(null);
                        MainApplication.getInstance().interstitialAd = null;
                        MainApplication.getInstance().adRequest = null;
                        MainApplication.getInstance().setupInterstitialAd();
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(int error) {
                        super.onAdFailedToLoad(error);
                        Log.e("TAG", "fail add==");
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("TAG", "without add== 0");
                    }
                });
            }
        } else {
            // With ads off, back doesn't exit directly; the rating dialog decides.
            showRatingDialog();
        }


    }

    /**
     * The dialog's "no" finishes SplashHomeActivity if it exists, sends the user to the home
     * screen and ends the process with System.exit. "Yes" opens a developer page, and picking a
     * smiley may open this app's store page.
     */
    private void showRatingDialog() {

        final Dialog dialog = new Dialog(Splash_MenuActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.choose_category_alert1);

        SmileRating smile_rating = (SmileRating) dialog.findViewById(R.id.smile_rating);

        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (SplashHomeActivity.instance != null) {
                    SplashHomeActivity.instance.finish();
                }
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(startMain);
                System.exit(0);
                finish();
            }
        });

        btn_yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    try {
                        // The index stored under "URL_INDEX" picks the page, then moves forward
                        // and wraps. With one entry, index 0 opens developerUrls[0], and because 0
                        // is not less than 0 the index is written back as 0.
                        if (PrefsHelper.getInt(Splash_MenuActivity.this, "URL_INDEX") < developerUrls.length) {
                            currentUrl = developerUrls[PrefsHelper.getInt(Splash_MenuActivity.this,
                                    "URL_INDEX")];
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                            startActivity(intent);
                        }

                        // advance to the next url, wrapping around at the end
                        if (PrefsHelper.getInt(Splash_MenuActivity.this, "URL_INDEX") < developerUrls.length - 1) {
                            PrefsHelper.putInt(Splash_MenuActivity.this, "URL_INDEX",
                                    PrefsHelper
                                            .getInt(Splash_MenuActivity.this, "URL_INDEX") + 1);
                        } else {
                            PrefsHelper.putInt(Splash_MenuActivity.this, "URL_INDEX", 0);
                        }
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        smile_rating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int level, boolean reselected) {

                // the two highest ratings open the store page
                switch (level) {
                    case 4:
                        openPlayStore();
                        break;
                    case 3:
                        openPlayStore();
                        break;
                    case 2:
                        // Levels 0 to 2 only show a thank-you toast.
                        Toast.makeText(Splash_MenuActivity.this, "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(Splash_MenuActivity.this, "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        Toast.makeText(Splash_MenuActivity.this, "Thanks for review", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });


        dialog.show();
    }

    /**
     * Tries the market: scheme first; if no app handles it, it falls back to the https store page
     * for this package.
     */
    private void openPlayStore() {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }
}
