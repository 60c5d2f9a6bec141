/*
 * Shows a swipeable full-screen pager of saved images. The images come either from the JPEG and
 * PNG files in the app's external image folder or from the paths stored as favourites, and the
 * shared AppState.fragmentTag picks which. onCreate runs a permission check through AppState, and
 * only then does setUp load the list, find the views, attach one click handler and request a
 * banner ad. The ViewPager's adapter and every delete or unfavourite work on the same photoList
 * field, so each removal is followed by an adapter reset and updatePageInfo, which redraws the
 * zero-padded page counter. The two heart icons mirror the favourite table through
 * FavouriteDbHelper, and the share buttons hand the current file to other apps as a FileProvider
 * content URI.
 */
package com.bellelin.catface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellelin.catface.adapter.PhotoPagerAdapter;
import com.bellelin.catface.ads.AdHelper;
import com.bellelin.catface.database.FavouriteDbHelper;
import com.bellelin.catface.share.AppState;
import com.bellelin.catface.share.PrefsHelper;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * This activity is the single click listener for all its buttons. onClick tells them apart by
 * comparing references with the fields filled in bindViews, so bindViews must run before
 * setClickListeners.
 */
public class FullScreenImageActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton, deleteButton, shareButton, favButton, unfavButton;
    ViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    /**
     * This list backs the pager: list index i is pager page i. Any removal has to be followed by
     * notifyDataSetChanged and setAdapter to keep the two in step. bindViews passes this object to
     * the adapter, and loadFromDatabase replaces the object, so loading has to come first.
     */
    private ArrayList<File> photoList = new ArrayList<>();
    private TextView pageNumberText, totalPagesText;
    private RelativeLayout indicatorLayout;
    private LinearLayout favoriteLayout;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private AdView adView;
    private ImageView facebookButton, instagramButton, emailButton, whatsappButton;
    private Cursor cursor;
    private FavouriteDbHelper dbHelper;
    /**
     * Collects favourite paths in cursor order. loadFromDatabase then copies them into photoList
     * in reverse.
     */
    private ArrayList<File> favList = new ArrayList<>();
    private String imagePath;
    /**
     * Stays null when the image folder does not exist, and loadFromStorage treats that the same as
     * an empty folder.
     */
    private File[] imageFiles;
    private FirebaseAnalytics analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored preference picks which permission check runs. equals is called on the
        // getString result, so that result must not be null. In both branches setUp runs only when
        // the check returns true, so no layout, list or view field is set up otherwise.
        if (PrefsHelper.getString(FullScreenImageActivity.this, "MY_PHOTO_FLAG").equals("false")) {
            if (AppState.restartIfNoPermission(FullScreenImageActivity.this)) {
                setContentView(R.layout.activity_full_screen_image);
                setUp();
            }
        } else {
            if (AppState.restartIfNoStoragePermission(FullScreenImageActivity.this)) {
                setContentView(R.layout.activity_full_screen_image);
                setUp();
            }
        }
    }

    private void setUp() {
        // Two garbage-collection requests; both are hints the runtime may ignore.
        System.gc();
        Runtime.getRuntime().gc();
        analytics = FirebaseAnalytics.getInstance(FullScreenImageActivity.this);
        dbHelper = new FavouriteDbHelper(FullScreenImageActivity.this);

        // saveView is a static field shared with DrawActivity; it is re-enabled only if that
        // screen has set it.
        if (DrawActivity.saveView != null) {
            DrawActivity.saveView.setEnabled(true);
        }

        // Order matters here. photoList must be filled before bindViews builds the adapter and
        // picks the start page, setClickListeners needs the buttons bindViews finds, and the ad
        // call needs adView.
        loadPhotos();
        bindViews();
        setClickListeners();

        AdHelper.loadBannerAd(FullScreenImageActivity.this, adView);

        // Delete is offered only for the storage-backed list. For favourites the button is dimmed
        // to half opacity and disabled, so it raises no click.
        if (AppState.fragmentTag.equalsIgnoreCase("MyPhotosFragment")) {
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setAlpha(0.50f);
            deleteButton.setEnabled(false);
        }
    }


    private void loadPhotos() {
        if (AppState.fragmentTag.equalsIgnoreCase("MyPhotosFragment")) {
            loadFromStorage();
        } else {
            loadFromDatabase();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back with the shared restart flag clear, the heart icons are
        // re-read from the favourite table. This picks up favourite changes made on other screens.
        if (!AppState.isRestartRequired) {
            AppState.isRestartRequired = false;
            refreshFavIcon();
        }
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(FullScreenImageActivity.this);
        deleteButton.setOnClickListener(FullScreenImageActivity.this);
        shareButton.setOnClickListener(FullScreenImageActivity.this);
        favButton.setOnClickListener(FullScreenImageActivity.this);
        unfavButton.setOnClickListener(FullScreenImageActivity.this);
        facebookButton.setOnClickListener(FullScreenImageActivity.this);
        instagramButton.setOnClickListener(FullScreenImageActivity.this);
        emailButton.setOnClickListener(FullScreenImageActivity.this);
        whatsappButton.setOnClickListener(FullScreenImageActivity.this);
    }

    private void bindViews() {
        pager = (ViewPager) findViewById(R.id.viewpager);
        deleteButton = (ImageView) findViewById(R.id.iv_delete_pager_items);
        closeButton = (ImageView) findViewById(R.id.iv_close_pager);
        pageNumberText = (TextView) findViewById(R.id.tv_current_page);
        totalPagesText = (TextView) findViewById(R.id.tv_total_page);
        pagerAdapter = new PhotoPagerAdapter(FullScreenImageActivity.this, photoList);
        indicatorLayout = (RelativeLayout) findViewById(R.id.ll_pager_indicator);
        favoriteLayout = (LinearLayout) findViewById(R.id.favorite_layout);
        favButton = (ImageView) findViewById(R.id.iv_fav);
        unfavButton = (ImageView) findViewById(R.id.iv_unfav);
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Both the indicator bar and the favourite bar get 11% of the screen height. For example,
        // a 1920 px display gives (int) 211.2 = 211 px for each.
        int height = (int) (metrics.heightPixels * .11);
        indicatorLayout.getLayoutParams().height = height;
        favoriteLayout.getLayoutParams().height = height;
        facebookButton = (ImageView) findViewById(R.id.iv_facebook_share);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram_share);
        emailButton = (ImageView) findViewById(R.id.iv_email_share);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsup_share);
        shareButton = (ImageView) findViewById(R.id.iv_share_image);
        adView = (AdView) findViewById(R.id.adView);
        shareDialog = new ShareDialog(FullScreenImageActivity.this);
        // Share results reach this callback manager only because onActivityResult forwards them to
        // it.
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                handleResult(result);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException e) {

            }

            public void handleResult(Sharer.Result result) {

            }
        });

        pager.setAdapter(pagerAdapter);

        // An "avairy" extra opens page 0, the first file after sorting. Otherwise the page comes
        // from AppState.photoPosition for stored photos or AppState.selectedIndex for favourites.
        // ViewPager clamps an index outside the list to the nearest valid page.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("avairy")) {
            pager.setCurrentItem(0);
        } else {
            if (AppState.fragmentTag.equalsIgnoreCase("MyPhotosFragment")) {
                pager.setCurrentItem(AppState.photoPosition);
            } else {
                pager.setCurrentItem(AppState.selectedIndex);
            }
        }


        Animation animate = AnimationUtils.loadAnimation(FullScreenImageActivity.this, R.anim.bottom_up);
        indicatorLayout.startAnimation(animate);

        // Counts below ten get a leading zero: 7 photos shows "07", while 12 shows "12".
        if (photoList.size() < 10) {
            totalPagesText.setText("0" + String.valueOf(photoList.size()));
        } else {
            totalPagesText.setText(String.valueOf(photoList.size()));
        }

        // The counter and the heart are updated on every scroll callback, not on selection. The
        // callback fires many times during one swipe, and each time costs a database lookup. Its
        // first argument is the leftmost visible page, so the display follows the new page once it
        // has settled into place.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

                Log.e("TAG", "onPageScrolled");
                updatePageInfo(i);
                refreshFavIcon();
            }

            @Override
            public void onPageSelected(int i) {


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        System.gc();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. The "avairy" case differs from the
        // other only by the slide-out animation.
        super.onBackPressed();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("avairy")) {
            Log.e("ATG", "back in draw");
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else {
            Log.e("ATG", "back in menu");
            finish();
        }

    }

    private void loadFromStorage() {
        // Looks in CatFace/Images at the root of shared external storage.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "CatFace" + File.separator + "Images");
        Log.e("TAG", "PATH ===>" + file);
        if (file.exists()) {
            imageFiles = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {

                    // The extension match is case-sensitive: "a.jpg" is accepted, but "a.JPG" is
                    // not.
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
        }

        if (imageFiles != null && imageFiles.length > 0) {
            for (int i = 0; i < imageFiles.length; i++) {
                photoList.add(imageFiles[i]);
            }
            // File.compareTo orders by path string, and here the order is reversed. Paths that
            // differ only in the name compare character by character, so "img_2.png" sorts before
            // "img_10.png" because '2' is greater than '1'.
            Collections.sort(photoList, Collections.reverseOrder());
        } else {
            // Nothing to show, as after deleting the last photo: the screen closes.
            finish();
        }
        System.gc();
    }

    private void loadFromDatabase() {
        // The list is cleared and then replaced by a fresh one, so only the favourites read below
        // end up in it.
        photoList.clear();
        photoList = new ArrayList<>();
        cursor = dbHelper.getAllFavourites();
        // An empty table skips the loop, closes the cursor and leaves photoList empty.
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Each favourite row is read from its image_path column, and that path string
                    // is the same key refreshFavIcon and toggleFavourite use.
                    imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
                    Log.e("PATH------", "" + cursor.getString(cursor.getColumnIndex("image_path")));
                    File file = new File(imagePath).getAbsoluteFile();
                    // When a stored path no longer has a file, an empty file is created so the
                    // entry stays in the list. An IOException here is only printed, and the path
                    // is still added.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    favList.add(file);
                } while (cursor.moveToNext());
            }

            // The last row becomes the first page: rows A, B, C turn into pages C, B, A.
            for (int i = favList.size() - 1; i >= 0; i--) {
                photoList.add(favList.get(i));
            }
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        // onBackPressed finishes the screen, and this adds the slide-out transition.
        if (v == closeButton) {
            onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        } else if (v == deleteButton) {
            // deletePhoto only opens the dialog; the file and its favourite row are removed
            // later, on confirmation.
            deletePhoto(pager.getCurrentItem());

        }
        else if (v == instagramButton) {

            // When the app is installed, the image goes straight to it; otherwise its store page
            // opens.
            boolean isInstagram = isAppInstalled("com.instagram.android");


            // The authority must match the FileProvider declared for the app, and the file must
            // sit under a path that provider exposes; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(FullScreenImageActivity.this,
                    "com.example.catface.provider", photoList.get(pager.getCurrentItem()));
            if (isInstagram) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.setPackage("com.instagram.android");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Make magic pic with \n\n https://play.google.com/store/apps/details?id=" + getPackageName());
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

                try {
                    startActivity(sharingIntent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.instagram.android")));
                }
            }
        } else if (v == facebookButton) {
            // The whole branch is wrapped, so any failure, including getUriForFile, is only
            // printed. A missing app leads to the market: scheme first, and if nothing handles
            // that, to the web store page.
            try {
                if (isAppInstalled("com.facebook.katana")) {
                    Uri uri = FileProvider.getUriForFile(FullScreenImageActivity.this,
                            "com.example.catface.provider", photoList.get(pager.getCurrentItem()));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage("com.facebook.katana");
                    intent.putExtra(Intent.EXTRA_TEXT, "Make magic pic with \n\n https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/jpeg");
                    // Lets the receiving app read the content URI for the life of this intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=com.facebook.katana")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("https://play.google.com/store/apps/details?id=com.facebook.katana")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == emailButton) {

            Uri uri = FileProvider.getUriForFile(FullScreenImageActivity.this,
                    "com.example.catface.provider", photoList.get(pager.getCurrentItem()));
            // ACTION_SENDTO with a mailto: URI limits the matches to mail apps. A missing handler
            // is reported with a toast.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.app_namee));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Make magic pic with \n\n https://play.google.com/store/apps/details?id=" + getPackageName());
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(FullScreenImageActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else if (v == whatsappButton) {
            // Unlike the other targets, a missing app only gets a toast and no store page.
            boolean isWhatsappInstalled = isAppInstalled("com.whatsapp");
            if (isWhatsappInstalled) {

                Uri uri = FileProvider.getUriForFile(FullScreenImageActivity.this,
                        "com.example.catface.provider", photoList.get(pager.getCurrentItem()));
                Log.e("TAG", "iv_whatsup_share");
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome app to change your look using " + getApplicationContext().getResources().getString(R.string.app_namee) + "\n\n https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(sendIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Whatsapp have not been installed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == shareButton) {
            // Generic share of the current image through the system chooser, with no target
            // package set.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.app_namee));
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Make magic pic with \n\n https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FullScreenImageActivity.this,
                    "com.example.catface.provider", photoList.get(pager.getCurrentItem())));
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else if (v == favButton) {
            // The tapped icon shows the current state: favButton is visible when the path is
            // stored. Swapping the icons first makes their visibility describe the wanted state,
            // which toggleFavourite then reads. So tapping favButton leads to a removal, and
            // tapping unfavButton leads to an add.
            favButton.setVisibility(View.GONE);
            unfavButton.setVisibility(View.VISIBLE);
            toggleFavourite();
        } else if (v == unfavButton) {
            favButton.setVisibility(View.VISIBLE);
            unfavButton.setVisibility(View.GONE);
            toggleFavourite();
        }
    }

    /**
     * The argument is a package name. getPackageInfo throws NameNotFoundException when the package
     * is absent, which gives false.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Acts on the current page according to favButton's visibility after onClick's swap: visible
     * means add a row, hidden means remove it.
     */
    public void toggleFavourite() {
        if (favButton.getVisibility() == View.VISIBLE) {
            AppState.photoName = String.valueOf(photoList.get(pager.getCurrentItem()));
            // Besides writing the row (a null first argument and the path), this decodes the full
            // image into the shared AppState.photoBitmap.
            AppState.photoBitmap = BitmapFactory.decodeFile(String.valueOf(photoList.get(pager.getCurrentItem())));
            dbHelper.addFavourite(null, AppState.photoName);
            Log.e("count", "" + dbHelper.getFavouriteCount());
        } else {
            AppState.photoName = String.valueOf(photoList.get(pager.getCurrentItem()));
            // In the favourites list the page itself disappears after a removal, so the user is
            // asked first; elsewhere the row is removed at once.
            if (AppState.fragmentTag.equalsIgnoreCase("FavouriteFragment")) {
                if (unfavButton.getVisibility() == View.VISIBLE) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FullScreenImageActivity.this, R.style.MyAlertDialog);
                    dialogBuilder.setMessage("Are you sure you want to unfavorite it ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dbHelper.removeFavourite(AppState.photoName);
                            if (photoList.size() > 0) {

                                // The current page is removed before the adapter is told, so pos
                                // still holds the old index. For example, with five pages on index
                                // 3, four pages remain and the pager moves to index 2. On index 0,
                                // pos - 1 is -1, which ViewPager clamps to 0.
                                photoList.remove(pager.getCurrentItem());
                                int pos = pager.getCurrentItem();
                                if (photoList.size() == 0) {
                                    // Removing the last page finishes the screen, but the rest of
                                    // this handler still runs on the empty list.
                                    onBackPressed();
                                }

                                pagerAdapter.notifyDataSetChanged();
                                pager.setAdapter(pagerAdapter);
                                pager.setCurrentItem(pos - 1);
                                updatePageInfo(pager.getCurrentItem());

                            }
                            // Re-reads the table so the icons show the stored state rather than
                            // the one the tap set.
                            String s = dbHelper.findFavourite(AppState.photoName);
                            if (AppState.photoName.equalsIgnoreCase(s)) {
                                favButton.setVisibility(View.VISIBLE);
                                unfavButton.setVisibility(View.GONE);
                            } else {
                                favButton.setVisibility(View.GONE);
                                unfavButton.setVisibility(View.VISIBLE);
                            }
                            long count = dbHelper.getFavouriteCount();

                            // Outside the storage-backed view, the screen closes once no
                            // favourites remain.
                            if (!AppState.fragmentTag.equalsIgnoreCase("MyPhotosFragment") && count == 0) {
                                FullScreenImageActivity.this.finish();
                            }
                            Log.e("dbhelper", "" + count);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Declining restores the icons from the table, which undoes the swap
                            // onClick made.
                            String s = dbHelper.findFavourite(AppState.photoName);
                            if (AppState.photoName.equalsIgnoreCase(s)) {
                                favButton.setVisibility(View.VISIBLE);
                                unfavButton.setVisibility(View.GONE);
                            } else {
                                favButton.setVisibility(View.GONE);
                                unfavButton.setVisibility(View.VISIBLE);
                            }
                            Log.e("dbhelper", "" + dbHelper.getFavouriteCount());
                        }
                    });
                    dialogBuilder.create().show();
                }
            } else {
                if (unfavButton.getVisibility() == View.VISIBLE) {
                    // Outside the favourites list the row is removed immediately, and the page
                    // stays in the pager.
                    dbHelper.removeFavourite(AppState.photoName);
                    String s = dbHelper.findFavourite(AppState.photoName);
                    if (AppState.photoName.equalsIgnoreCase(s)) {
                        favButton.setVisibility(View.VISIBLE);
                        unfavButton.setVisibility(View.GONE);
                    } else {
                        favButton.setVisibility(View.GONE);
                        unfavButton.setVisibility(View.VISIBLE);
                    }
                    long count = dbHelper.getFavouriteCount();
                    if (!AppState.fragmentTag.equalsIgnoreCase("MyPhotosFragment") && count == 0) {
                        finish();
                    }
                    Log.e("dbhelper", "" + count);
                }
            }
        }
    }

    private void refreshFavIcon() {
        // The file's path string is the lookup key. equalsIgnoreCase makes "A.jpg" and "a.jpg"
        // match, and a null result from findFavourite counts as not favourite, since
        // equalsIgnoreCase(null) returns false.
        AppState.photoName = String.valueOf(photoList.get(pager.getCurrentItem()));
        String s = dbHelper.findFavourite(AppState.photoName);
        if (AppState.photoName.equalsIgnoreCase(s)) {
            favButton.setVisibility(View.VISIBLE);
            unfavButton.setVisibility(View.GONE);
        } else {
            favButton.setVisibility(View.GONE);
            unfavButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is captured when the dialog opens, while the confirm handler reads the pager's
     * current item again, so both normally refer to the same page.
     */
    private void deletePhoto(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FullScreenImageActivity.this, R.style.MyAlertDialog);
        dialogBuilder.setMessage("Are you sure want to delete photo ?");
        dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("TAG", "al_my_photos.size():" + photoList.size());

                if (photoList.size() > 0) {
                    // The page is removed only when File.delete succeeds; a failed delete leaves
                    // the page and its favourite row untouched.
                    boolean isDeleted = photoList.get(position).delete();
                    Log.e("TAG", "isDeleted:" + isDeleted);
                    if (isDeleted) {
                        // Drops any favourite row keyed by the deleted path, so the favourites
                        // view does not keep it.
                        dbHelper.removeFavourite(String.valueOf(photoList.get(position)));
                        // Checks the current page's file again, both through the list's File
                        // object and through a fresh File of its path, and deletes it if it still
                        // exists.
                        if (photoList.get(pager.getCurrentItem()).exists()) {
                            photoList.get(pager.getCurrentItem()).delete();
                        }
                        File img = new File(String.valueOf(photoList.get(pager.getCurrentItem())));
                        if (img.exists()) {
                            Log.e("TAG", "img:" + img);
                            img.delete();
                        }
                        // The page is removed and the pager moves back one page. For example,
                        // deleting page 4 of 6 lands on page 3 of 5. Deleting page 1 asks for
                        // index -1, which is clamped to 0.
                        photoList.remove(position);
                        if (photoList.size() == 0) {
                            onBackPressed();
                        }
                        pagerAdapter.notifyDataSetChanged();
                        pager.setAdapter(pagerAdapter);
                        pager.setCurrentItem(position - 1);
                        updatePageInfo(pager.getCurrentItem());
                    }
                }
                dialog.cancel();
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Shows a 1-based page number, zero-padded below ten: position 0 gives "01 / " and position 9
     * gives "10 / ". The total is redrawn as well, because callers invoke this right after the
     * list shrinks.
     */
    private void updatePageInfo(int position) {
        if (position < 9) {
            pageNumberText.setText("0" + (position + 1) + " / ");
        } else {
            pageNumberText.setText((position + 1) + " / ");
        }
        Log.e("TAG", "al_my phots==>" + photoList.size());

        if (photoList.size() < 10) {
            totalPagesText.setText("0" + String.valueOf(photoList.size()));
        } else {
            totalPagesText.setText(String.valueOf(photoList.size()));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing results to callbackManager lets the share callback registered in bindViews
        // receive them.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared restart flag whenever this screen is destroyed.
        AppState.isRestartRequired = false;
        try {
            // Any failure while emptying the cache is printed and does not stop the rest of
            // teardown.
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Deletes the app's internal cache directory along with its contents. Exceptions are printed
     * and swallowed, so the caller never sees a failure.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works depth-first: children go first, because File.delete fails on a non-empty folder. It
     * stops at the first child that cannot be deleted and returns false, leaving the rest in
     * place. A plain file, or a null-free path that is not a folder, is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
