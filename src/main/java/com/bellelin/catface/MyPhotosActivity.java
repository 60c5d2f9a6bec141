/*
 * Lists the image files in the public CatFace/Images directory into the shared static photoFiles
 * list in descending pathname order, then shows them through one of two fragments placed in
 * simpleFrameLayout: PhotoLoader for all photos, FavoritePhotoLoader for favourites. Tapping a tab
 * recolours both tabs, shows a loading dialog and swaps the fragment after two seconds. A pause
 * during that wait cancels the pending swap, and onResume shows the fragment for currentTab
 * instead. Delete-all removes every listed file and its favourite record, rescans the directory
 * and redraws the current tab.
 */
package com.bellelin.catface;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.database.FavouriteDbHelper;
import com.bellelin.catface.fragment.FavoritePhotoLoader;
import com.bellelin.catface.fragment.PhotoLoader;
import com.bellelin.catface.share.AppState;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyPhotosActivity extends AppCompatActivity implements View.OnClickListener {

    public static String filterType = "";
    /**
     * Public and static, so code outside this class can read it; each rescan empties and refills
     * it.
     */
    public static ArrayList<File> photoFiles = new ArrayList<File>();
    FragmentTransaction fragmentTransaction;
    private ImageView backButton, deleteAllButton;
    private TextView allTab, favTab;
    private File[] imageFiles;
    private ProgressDialog loadingDialog;
    private FirebaseAnalytics analytics;
    /**
     * Matches the case 23 handled in onRequestPermissionsResult.
     */
    private int permissionRequestCode = 23;
    /**
     * Rebuilt on every checkPermissions call with the permissions still missing.
     */
    private List<String> permissionsNeeded = new ArrayList<String>();
    private Fragment currentFragment = null;
    private AdView adView;
    private Handler handler = new Handler();
    /**
     * Holds "photo" or "fav" after a tab tap; stays empty until a tap or onRestart sets it.
     */
    private String currentTab = "";
    /**
     * Set by onPause when a delayed tab swap was pending, consumed by that swap's runnable and
     * cleared in onResume.
     */
    boolean skipNextLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photos);
        analytics = FirebaseAnalytics.getInstance(this);

        // Setup runs only when AppState.restartIfNoStoragePermission returns true; otherwise no
        // listeners or dialog are created.
        if (AppState.restartIfNoStoragePermission(this)) {
            backButton = (ImageView) findViewById(R.id.iv_back_my_photos);
            deleteAllButton = (ImageView) findViewById(R.id.iv_all_delete);
            allTab = (TextView) findViewById(R.id.tvAll);
            favTab = (TextView) findViewById(R.id.tvFav);
            adView = (AdView) findViewById(R.id.adView);

            allTab.setOnClickListener(this);
            favTab.setOnClickListener(this);
            checkPermissions();
            AdHelper.loadBannerAd(this, adView);

            setClickListeners();

            // The directory is scanned before the first fragment appears, so photoFiles is filled
            // when PhotoLoader is shown.
            loadPhotosFromDisk();
            showFragment(PhotoLoader.newInstance());
            // Tab taps call show on this dialog, so it must exist before any tap.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("Please wait...");
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Returns true only when both storage and camera permissions are granted.
     */
    private boolean checkPermissions() {
        permissionsNeeded.clear();

        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (storagePermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.CAMERA);

        Log.e("TAG", "listPermissionsNeeded===>" + permissionsNeeded);

        return permissionsNeeded.isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 23:
                if (requestCode == permissionRequestCode) {
                    // Only the first result is checked; a grant does nothing, a denial shows a
                    // toast.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    } else {
                        Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_my_photos:
                onBackPressed();
                break;

            case R.id.tvAll:
                System.gc();
                Runtime.getRuntime().gc();

                allTab.setTextColor(getResources().getColor(R.color.white));
                allTab.setBackgroundResource(R.drawable.back_txt_left_selected);
                favTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                favTab.setBackgroundResource(R.drawable.back_txt_right_unselected);
                currentTab = "photo";

                // The runnable runs after 2000 ms, dismisses the dialog and shows the all-photos
                // fragment unless a pause set skipNextLoad.
                loadingDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();

                        if (skipNextLoad) {
                            skipNextLoad = false;
                        } else {
                            currentFragment = PhotoLoader.newInstance();
                            showFragment(currentFragment);
                        }
                    }
                }, 2000);

                break;

            case R.id.tvFav:
                System.gc();
                Runtime.getRuntime().gc();

                favTab.setTextColor(getResources().getColor(R.color.white));
                favTab.setBackgroundResource(R.drawable.back_txt_right_selected);
                allTab.setTextColor(getResources().getColor(R.color.colorPrimary));
                allTab.setBackgroundResource(R.drawable.back_txt_left_unselected);
                currentTab = "fav";

                loadingDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();

                        if (skipNextLoad) {
                            skipNextLoad = false;
                        } else {
                            currentFragment = FavoritePhotoLoader.newInstance();
                            showFragment(currentFragment);
                        }
                    }
                }, 2000);

                break;

            case R.id.iv_all_delete:
                // Deleting all removes each listed file, then the favourite record keyed by its
                // path string, then rescans and redraws the tab currently chosen.
                new AlertDialog.Builder(this, R.style.MyAlertDialog).setMessage("Are you sure want to delete all photos ?")
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                FavouriteDbHelper dbHelper = new FavouriteDbHelper(MyPhotosActivity.this);
                                for (File file : photoFiles) {
                                    file.delete();
                                    dbHelper.removeFavourite(String.valueOf(file));
                                }
                                loadPhotosFromDisk();
                                // "fav" redraws favourites; any other value, the empty string
                                // included, redraws all photos.
                                showFragment(currentTab.equals("fav") ? FavoritePhotoLoader.newInstance() : PhotoLoader.newInstance());
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), null).show();
                break;
        }
    }

    /**
     * replace leaves a single loader fragment in the frame at a time.
     */
    private void showFragment(Fragment loader) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.simpleFrameLayout, loader);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
    }

    private void loadPhotosFromDisk() {
        File directory = new File(Environment.getExternalStoragePublicDirectory("CatFace/Images"), "");
        photoFiles.clear();

        if (directory.exists()) {
            // The filter is case-sensitive, so a name ending in ".JPG" is not listed.
            imageFiles = directory.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            // With no matching files, the delete-all button is dimmed to half opacity and
            // disabled.
            if (imageFiles.length > 0) {
                deleteAllButton.setAlpha(1.0f);
                deleteAllButton.setEnabled(true);
                for (int i = 0; i < imageFiles.length; i++) {
                    BitmapFactory.decodeFile(String.valueOf(imageFiles[i]));
                    photoFiles.add(imageFiles[i]);
                }
                // File ordering compares pathnames, so in reverse "img_2.jpg" comes before
                // "img_1.jpg".
                Collections.sort(photoFiles, Collections.reverseOrder());
            } else {
                deleteAllButton.setAlpha(0.5f);
                deleteAllButton.setEnabled(false);
            }
        } else {
            // A missing directory is handled like an empty one.
            deleteAllButton.setAlpha(0.5f);
            deleteAllButton.setEnabled(false);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the slide-out animation for leaving this screen.
        overridePendingTransition(R.anim.left_in, R.anim.right_out);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared restart flag when this activity is destroyed.
        AppState.isRestartRequired = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A showing dialog means a tab swap is still waiting; the swap is cancelled and marked as
        // skipped.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            skipNextLoad = true;
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back in front: list what is on disk now, and let onResume show the tab again.
        loadPhotosFromDisk();
        // A restart before any tab tap falls back to the all-photos tab.
        if (currentTab.equals("")) {
            currentTab = "photo";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The load that a pause cancelled is replaced by this one; the next tab tap loads again.
        skipNextLoad = false;
        // An empty tab means no tap and no restart yet, so the fragment shown in onCreate stays in
        // place.
        if (!currentTab.equals("")) {
            if (currentTab.equals("photo")) {
                currentFragment = PhotoLoader.newInstance();
                showFragment(currentFragment);
            } else {
                currentFragment = FavoritePhotoLoader.newInstance();
                showFragment(currentFragment);
            }
        }
    }

}
