/*
 * Hosts the cropping screen: it adds a ContentFragment on first creation, loads a banner ad and
 * receives the cropped bitmap through onImageCropped. The crop is cached in AppState. When
 * AppState.continueAfterCrop is set, the crop either goes on to DrawActivity or, if
 * AppState.saveCroppedPhoto is set, is saved as a JPEG. After a save, FullScreenImageActivity
 * opens, either directly or after the interstitial ad closes. Without that flag the screen just
 * finishes. Storage permission results are handled on their own, by asking again or by pointing
 * the user to the app's settings page.
 */
package com.bellelin.catface;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.bellelin.catface.fragment.ContentFragment;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.share.AppState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends AppCompatActivity {

    private FirebaseAnalytics analytics;
    /**
     * Keeps the settings dialog from stacking: it is set once the dialog is shown and cleared by
     * either of its buttons.
     */
    boolean permissionDialogShown = false;

    private AdView adView;
    /**
     * The fully qualified class name, used as the log tag.
     */
    private String logTag = getClass().getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        analytics=FirebaseAnalytics.getInstance(this);

        // On recreation the fragment manager restores the existing fragment, so initFragment adds
        // nothing then.
        initFragment(savedInstanceState);
        adView = (AdView) findViewById(R.id.adView);
        AdHelper.loadBannerAd(this,adView);

    }
    /**
     * Adds the fragment only when there is no saved state, because adding it again after a
     * rotation or restore would put a second ContentFragment in the container.
     */
    private void initFragment(Bundle savedInstanceState){
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, ContentFragment.newInstance()).commit();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }


    /**
     * A null bitmap leaves every flag and screen as it is, so the activity stays open. Only the
     * savedNames clear at the end runs, and that clear runs on every call whatever the bitmap or
     * flags.
     */
    public void onImageCropped(Bitmap cropped){
        Log.e("TAG","cropped----"+cropped);
        Log.e("TAG","Share.SPLASH_GALLERY_FLAG----"+ AppState.continueAfterCrop);
        if(cropped!=null)
        {
            // Stored in shared state before any branch, so both DrawActivity and saveBitmap take
            // the image from AppState.cachedBitmap.
            AppState.cachedBitmap = cropped;
            if(AppState.continueAfterCrop)
            {

                // continueAfterCrop is cleared before moving on, so a later crop without the flag set
                // again just finishes.
                AppState.continueAfterCrop=false;
                // Set before the branch, so it holds on both the draw path and the save path.
                AppState.isFiltered=true;

                Log.e(logTag, "startResultActivity: "+AppState.saveCroppedPhoto );

                // When saveCroppedPhoto is true the crop is written to disk. Otherwise the flow
                // continues in DrawActivity.
                if(AppState.saveCroppedPhoto)
                {
                    saveBitmap(AppState.cachedBitmap);
                }
                else
                {
                AppState.saveCroppedPhoto=false;
                    Intent startResultActivity = new Intent(this,DrawActivity.class);
                startActivity(startResultActivity);
                finish();

                }
             
            }
            else
            {
                finish();
            }
        }
        AppState.savedNames.clear();
    }

    /**
     * Writes the bitmap as a JPEG at quality 70 to CatFace/Images under external storage,
     * registers it with the media scanner, then opens the viewer. Any exception, including a
     * failed compress, is caught below; the user sees "Can not save photo." and stays on this
     * screen.
     */
    private void saveBitmap(Bitmap bitmap)
    {
        File imagePath = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + "CatFace" + File.separator + "Images");
        // The mkdirs result is ignored. If the folder cannot be made, createNewFile throws, the
        // outer catch logs it and tells the user, and no navigation happens.
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        // Names have one-second resolution. Two saves in the same second map to the same file: the
        // exists check then skips creation and the stream overwrites the earlier image.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        try
        {
            if (bitmap != null) {
                File imageFile = new File(imagePath, timeStamp + ".jpeg");
                Log.e("TAG","imageFile=>"+imageFile);
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }

                FileOutputStream ostream = null;
                try {
                    ostream = new FileOutputStream(imageFile);
                    // compress reports failure by returning false rather than throwing, so this
                    // explicit IOException sends that case to the outer catch and its message.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, ostream)) {
                        throw new IOException("The image could not be written: " + imageFile);
                    }
                    // Closed here so the file is complete before the scanner reads it. The finally
                    // block also closes the stream on the paths where compress fails or throws.
                    ostream.close();
                    // Makes the new file visible to gallery apps. Both callbacks are empty, so
                    // nothing waits for the scan to finish.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{imageFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {

                                }
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });

                } finally {
                    try {
                        if (ostream != null) {
                            ostream.flush();
                            ostream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The viewer lists the saved photos, as after a save in DrawActivity.
                AppState.fragmentTag = "MyPhotosFragment";
                // The result of showInterstitial picks the route. False shows the toast and opens
                // the viewer at once; true runs those same steps from onAdClosed instead.
                if (!MainApplication.getInstance().showInterstitial()) {
                    Toast.makeText(CropActivity.this,
                            "Save photo successfully.",
                            Toast.LENGTH_LONG).show();
                    Intent viewerIntent = new Intent(CropActivity.this,
                            FullScreenImageActivity.class);
                    viewerIntent.putExtra("avairy", "cam");
                    // If the viewer is already in the back stack, the activities above it are
                    // cleared rather than a second viewer being stacked.
                    viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(viewerIntent);
                    finish();
                } else {
                    MainApplication.getInstance().interstitialAd
                            .setAdListener(new AdListener() {

                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // The closed ad is detached and dropped, and
                                    // setupInterstitialAd prepares a new one, so the next
                                    // showInterstitial call has a fresh ad.
                                    MainApplication.getInstance().interstitialAd.setAdListener(null);
                                    MainApplication.getInstance().interstitialAd = null;
                                    MainApplication.getInstance().adRequest = null;
                                    MainApplication.getInstance()
                                            .setupInterstitialAd();

                                    Toast.makeText(CropActivity.this,
                                            "Save photo successfully.",
                                            Toast.LENGTH_LONG).show();

                                    Intent viewerIntent = new Intent(
                                            CropActivity.this,
                                            FullScreenImageActivity.class);
                                    viewerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    viewerIntent.putExtra("avairy", "cam");
                                    startActivity(viewerIntent);
                                    finish();
                                }

                                // This callback only logs and never navigates; the toast and
                                // viewer come only from onAdClosed.
                                @Override
                                public void onAdFailedToLoad(
                                        int errorCode) {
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
else
            {
                Log.e("TAG","Not Saved Image------------------------------------------------------->");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Toast.makeText(CropActivity.this, "Can not save photo.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }
    /**
     * Counts the request as allowed only if every result is granted. An empty permissions array
     * returns at once, and an empty grantResults leaves allowed true, so it is treated as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(permissions.length==0)
        {
            return;
        }
        boolean allowed = true;
        if(grantResults.length > 0) {
            for(int res : grantResults){
                // if user granted all permissions.
                allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
            }
        }
        if(!allowed) {

            boolean showRationale = false;
            for( String perm : permissions ){

                // A permission for which the system would still show a rationale triggers a fresh
                // request for both storage permissions under request code 1. This happens once for
                // each such permission in the loop.
                if  (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)){
                    Log.e("denied",perm);
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                    continue;
                }

                if ( ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED){
                    Log.e("allowed","permission ====>"+perm);
                    continue;
                }else{
                // Neither granted nor eligible for a rationale, so the settings route is taken
                // below.
                showRationale = true;
                }

                Log.e("set to never ask again", perm);
            }
            //send to app settings if permission is denied permanently
            if (showRationale && !permissionDialogShown) {
                // The message names AppState.outputPath. Ok opens this app's details page in
                // system settings, and Cancel only clears the guard. The dialog is not cancelable,
                // so the user must press one of the two buttons.
                new AlertDialog.Builder(this).setTitle("Permissions Required")
                        .setMessage("please allow permission for " + AppState.outputPath)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                permissionDialogShown = false;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                permissionDialogShown = false;
                            }
                        }).setCancelable(false).create().show();

                // Set after show(), so a second result that arrives while the dialog is up does
                // not open another one.
                permissionDialogShown = true;

            }
        } else if (requestCode == 1) {
            Log.e("TAG","Permission Allowed");
        }

    }
}
