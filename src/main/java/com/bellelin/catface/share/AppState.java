/*
 * Holds mutable state that screens share as static fields: text, colour and position settings,
 * flags, bitmaps, drawables, and lists of files and edit entries. It also has helpers for the ads
 * check, simple alerts and runtime permissions. The fields are not saved by this class, so they
 * last only as long as the process, and any class may read or overwrite them in any order. The
 * permission helpers check storage and camera grants. When a grant is missing, they set
 * isRestartRequired and relaunch the app's launch activity.
 */
package com.bellelin.catface.share;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.bellelin.catface.R;
import com.bellelin.catface.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppState {
    /**
     * Text settings start as empty strings and black (#000000), while photoName, outputPath and
     * bgColor start as null.
     */
    public static String defaultTheme = "Dragon";
    public static String nameText = "";
    public static String messageText = "";
    public static String defaultColorHex = "#000000";
    public static String savedPhotoPath = "";
    public static String savedFilePath = "";
    public static String photoName;
    public static String outputPath;
    public static int stickerIndex;
    public static int selectedIndex;
    public static int screenWidth;
    public static int textColor;
    public static int textX;
    public static int textY;
    public static int photoPosition;
    public static boolean isFromGallery;
    public static boolean saveCroppedPhoto;
    public static boolean isLoading;
    public static boolean isSaving;
    public static boolean isSharing;
    public static boolean isRestartRequired;
    public static boolean isPreviewing;
    public static boolean isFiltered, isFramed, continueAfterCrop, isItalic, isShadowed;

    /**
     * A bitmap held in a static field keeps its pixel memory alive until the field is reassigned
     * or set to null.
     */
    public static Bitmap cachedBitmap;
    public static Bitmap backgroundBitmap;
    public static Bitmap resultBitmap;
    public static Bitmap overlayBitmap;
    public static Bitmap photoBitmap;
    public static Drawable placeholderDrawable;
    public static Uri photoUri;
    public static String fragmentTag = "MyPhotosFragment";

    // editor (DrawActivity) state
    public static String bgColor;
    public static int screenHeight;
    public static int colorIndex;
    public static int editPosition;
    public static boolean isFaceSelected, isFaceChanged, isEdited, resumeFlag;
    public static Drawable faceDrawable;
    /**
     * The edit lists are typed as Object, so each entry has to be cast back to its real type when
     * read.
     */
    public static ArrayList<Object> editList = new ArrayList<>();
    public static ArrayList<Object> editStateList = new ArrayList<>();

    public static ArrayList<String> savedNames = new ArrayList<>();
    public static ArrayList<ImageItem> frameItems = new ArrayList<>();

    public static ArrayList<File> photoFiles = new ArrayList<>();
    public static ArrayList<File> cachedFiles = new ArrayList<>();

    public static List<Drawable> drawableList = new ArrayList<>();
    public static List<Drawable> drawableCache = new ArrayList<>();

    /**
     * Ads show when is_ads_removed was never stored or is stored as false; only a stored true
     * hides them.
     */
    public static boolean shouldShowAds(Context context) {
        return !PrefsHelper.hasKey(context, "is_ads_removed") || !PrefsHelper.getBoolean(context, "is_ads_removed");
    }

    public static void showAlert(Activity activity, String title, String message) {
        // The dialog uses the app's AppCompatAlertDialogStyle theme, and the OK button has a null
        // listener, so tapping it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    /**
     * Request code passed to the permission helpers below.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;

    /**
     * Returns true when storage and camera are granted; otherwise it sets isRestartRequired,
     * starts the package's launch activity and returns false.
     */
    public static Boolean restartIfNoPermission(Activity activity) {
        if (!hasAllPermissions(activity, REQUEST_ID_MULTIPLE_PERMISSIONS)) {
            isRestartRequired = true;
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            // CLEAR_TOP closes any activities above an existing instance of the launch activity in
            // the task instead of stacking a new copy over them.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        }
        return true;
    }

    /**
     * Same relaunch as restartIfNoPermission, but only storage is required, so a missing camera
     * grant still returns true here.
     */
    public static Boolean restartIfNoStoragePermission(Activity activity) {
        if (!hasStoragePermission(activity, REQUEST_ID_MULTIPLE_PERMISSIONS)) {
            isRestartRequired = true;
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        }
        return true;
    }

    public static boolean hasStoragePermission(Activity activity, final int REQUEST_ID_MULTIPLE_PERMISSIONS) {
        boolean storageWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean storageRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Either storage permission alone is enough: write denied but read granted returns true.
        return storageWrite || storageRead;
    }

    public static boolean hasAllPermissions(Activity activity, final int REQUEST_ID_MULTIPLE_PERMISSIONS) {
        boolean storageWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean storageRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean camera = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Camera is required as well as at least one storage grant; read granted, write denied and
        // camera denied gives false.
        return (storageWrite || storageRead) && camera;
    }
}
