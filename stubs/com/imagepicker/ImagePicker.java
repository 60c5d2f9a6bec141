// Stand-in for the image picker library the app was built with (not served here): a chooser of
// gallery and camera apps, and the picked image's Uri from the result.
package com.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static final int REQUEST_CODE = 234;

    public static void pickImage(Activity activity, String chooserTitle) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile(activity)));
        List<Intent> cameras = new ArrayList<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(capture, 0)) {
            Intent camera = new Intent(capture);
            camera.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            cameras.add(camera);
        }
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameras.toArray(new Intent[0]));
        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    public static Uri getImageUriFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            return null;
        }
        // a camera app returns no data Uri: the photo is in the file it was given
        if (data == null || data.getData() == null) {
            return Uri.fromFile(cameraFile(context));
        }
        return data.getData();
    }

    private static File cameraFile(Context context) {
        return new File(context.getExternalCacheDir(), "picked_image.jpg");
    }
}
