/*
 * Robolectric tests of the photo editor, DrawActivity. setUp resets shared AppState, gives the
 * editor a 300×200 bitmap and builds the activity. Each test then drives it by clicks and taps and
 * checks faces, toasts, saved files and started activities. Faces are FaceViews inside the
 * fl_Editor frame, and the tap helper sends a down and an up at one point, so FaceView takes it as
 * a tap rather than a drag. TestSupport prepares the device and reports which activity starts
 * next.
 */
package com.bellelin.catface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellelin.catface.share.AppState;
import com.bellelin.catface.view.FaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    private ActivityController<DrawActivity> controller;
    private DrawActivity draw;
    private ViewGroup editor;

    @Before
    public void setUp() {
        TestSupport.setUpDevice();
        // AppState fields are static, so flags, bitmaps and tags set by an earlier test would
        // otherwise carry into this one. The editor shows cachedBitmap as its photo, as the crop
        // test checks after resume.
        AppState.continueAfterCrop = false;
        AppState.isFaceSelected = false;
        AppState.cachedBitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        controller = Robolectric.buildActivity(DrawActivity.class).setup();
        draw = controller.get();
        TestSupport.idle();
        editor = (ViewGroup) draw.findViewById(R.id.fl_Editor);
    }

    /**
     * Down and up at the same point move zero pixels, which is under any touch slop. FaceView
     * therefore sets AppState.isFaceSelected and performs its click instead of moving the face.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private void click(int id) {
        draw.findViewById(id).performClick();
    }

    @Test
    public void facesAreAddedColouredAndFaded() {
        // The editor starts with one face. The hair row has three entries, and its third one adds
        // a second face on top.
        assertEquals(1, editor.getChildCount());
        click(R.id.iv_hairstyle);
        ViewGroup faces = (ViewGroup) draw.findViewById(R.id.ll_row_hair);
        assertEquals(3, faces.getChildCount());
        faces.getChildAt(2).performClick();
        assertEquals(2, editor.getChildCount());

        // Index 0 is the face that was there first. Tapping it must lift it to the last child
        // position, which FaceView.refresh marks as selected.
        FaceView face = (FaceView) editor.getChildAt(0);
        tap(face);
        assertTrue(AppState.isFaceSelected);
        assertSame(face, editor.getChildAt(1));

        // The colour row holds eight swatches. Picking the fourth puts a colour filter on the
        // selected face and shows that swatch's tick, and the no-colour button removes the filter
        // again.
        click(R.id.iv_color);
        ViewGroup colours = (ViewGroup) draw.findViewById(R.id.ll_row_color);
        assertEquals(8, colours.getChildCount());
        colours.getChildAt(3).performClick();
        assertNotNull(face.getColorFilter());
        assertEquals(View.VISIBLE, colours.getChildAt(3).findViewById(R.id.iv_color_select).getVisibility());
        click(R.id.iv_no_color);
        assertNull(face.getColorFilter());

        // Opacity is the seek bar's progress over 100: progress 40 gives an opacity of 0.4 on the
        // face and a label of "40".
        click(R.id.iv_opesity);
        ((SeekBar) draw.findViewById(R.id.sb_opesity)).setProgress(40);
        assertEquals(0.4f, face.getOpacity(), 0.001f);
        assertEquals("40", ((TextView) draw.findViewById(R.id.tv_display_progress)).getText().toString());
    }

    @Test
    public void aFaceAddedAfterATapIsTheOneColoured() {
        // The face tapped first is not the one coloured once another face is added. The new face
        // sits on top, so the colour lands on it and the first face keeps no filter.
        FaceView first = (FaceView) editor.getChildAt(0);
        tap(first);
        click(R.id.iv_hairstyle);
        ((ViewGroup) draw.findViewById(R.id.ll_row_hair)).getChildAt(2).performClick();
        FaceView added = (FaceView) editor.getChildAt(1);
        click(R.id.iv_color);
        ((ViewGroup) draw.findViewById(R.id.ll_row_color)).getChildAt(3).performClick();
        assertNotNull(added.getColorFilter());
        assertNull(first.getColorFilter());
    }

    @Test
    public void noColourInANewEditorAfterATapInAnEarlierOne() {
        // The flag is set after the activity is built, as if a face had been tapped in an editor
        // opened earlier. No face here was tapped, and no-colour must still leave the face without
        // a filter.
        AppState.isFaceSelected = true;
        click(R.id.iv_color);
        click(R.id.iv_no_color);
        assertNull(((FaceView) editor.getChildAt(0)).getColorFilter());
    }

    @Test
    public void withNoFaceTappedColourAndOpacityExplain() {
        // The toast text depends on state. With faces present but none tapped, it asks for a
        // touch; once the editor is emptied, the colour tool asks for a face to be added.
        click(R.id.iv_color);
        assertEquals("Touch catface to change color", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_opesity);
        assertEquals("Touch catface to change opacity", ShadowToast.getTextOfLatestToast());
        editor.removeAllViews();
        click(R.id.iv_color);
        assertEquals("Add catface to change color", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesAJpegAndOpensTheViewer() {
        // A save writes exactly one non-empty .jpeg under CatFace/Images in external storage. It
        // then opens the full-screen viewer and sets the fragment tag to MyPhotosFragment.
        click(R.id.iv_save);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "CatFace/Images").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg") && saved[0].length() > 0);
        TestSupport.nextStarted(FullScreenImageActivity.class);
        assertEquals("MyPhotosFragment", AppState.fragmentTag);
    }

    @Test
    public void aSaveThatCannotBeWrittenSaysSoAndStays() throws Exception {
        // a file where the folder should be, so the folder cannot be made
        new File(Environment.getExternalStorageDirectory(), "CatFace").createNewFile();
        // With the folder blocked, saving must toast the failure, start no activity and leave the
        // save button enabled for another try.
        click(R.id.iv_save);
        TestSupport.idle();
        assertEquals("Can not save image.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        assertTrue(draw.findViewById(R.id.iv_save).isEnabled());
    }

    @Test
    public void aStorageRefusalAsksAgainForTheGalleryAndAGrantOpensIt() {
        // Both storage permissions are refused first, so choosing the gallery has to request them.
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(TestSupport.app()).denyPermissions(storage);
        click(R.id.iv_gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(draw).getLastRequestedPermission();
        for (String permission : storage) {
            // With a rationale allowed for each permission, a denial must lead to a second request
            // with the same request code and the same permissions.
            shadowOf(draw.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        draw.onRequestPermissionsResult(asked.requestCode, storage, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(draw).getLastRequestedPermission();
        assertEquals(asked.requestCode, again.requestCode);
        assertArrayEquals(storage, again.requestedPermissions);

        shadowOf(TestSupport.app()).grantPermissions(storage);
        // new int[2] holds two zeros, which equal PackageManager.PERMISSION_GRANTED, so this
        // reports both grants and the picker opens.
        draw.onRequestPermissionsResult(again.requestCode, storage, new int[2]);
        TestSupport.nextStarted(PhotoPickupActivity.class);
    }

    @Test
    public void aBlankImageIsNotSaved() {
        // An editor with no faces counts as blank. No file or folder is written, and the save
        // button stays enabled.
        editor.removeAllViews();
        click(R.id.iv_save);
        assertEquals("Can not save blank image.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "CatFace/Images").exists());
        assertTrue(draw.findViewById(R.id.iv_save).isEnabled());
    }

    @Test
    public void changePhotoGoesThroughTheCropBackToTheEditor() throws Exception {
        // The change-photo dialog offers two routes: the gallery option opens the picker, and the
        // camera option sends a chooser intent.
        click(R.id.iv_gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        TestSupport.nextStarted(PhotoPickupActivity.class);

        click(R.id.iv_gallery);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        Intent chooser = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        // A real 120×90 JPEG is handed back as the chooser's result. The editor must store its URI
        // in AppState.photoUri and go on to the crop screen, whose crop button finishes it.
        File photo = new File(draw.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(draw).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Uri.fromFile(photo), AppState.photoUri);
        CropActivity crop = TestSupport.follow(CropActivity.class);
        crop.findViewById(R.id.btn_crop).performClick();
        assertTrue(crop.isFinishing());

        // After a pause and resume, the photo view must hold the very bitmap object in
        // AppState.cachedBitmap, compared by identity.
        controller.pause().resume();
        ImageView photoView = (ImageView) draw.findViewById(R.id.img_frame_bg);
        assertSame(AppState.cachedBitmap, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
    }

    @Test
    public void morePicsOpensOnceTheInterstitialCloses() {
        // Nothing starts at the click itself. The more-pictures screen is expected only as the
        // next started activity that TestSupport reports.
        click(R.id.iv_more_pics);
        assertNull(shadowOf(TestSupport.app()).getNextStartedActivity());
        TestSupport.nextStarted(MorePicsActivity.class);
    }

    @Test
    public void exitYesClearsTheEditorState() {
        // Edits and a colour index are set first, so the Yes button in the exit dialog can be seen
        // to clear them and finish the editor.
        AppState.editList.add("edit");
        AppState.colorIndex = 3;
        draw.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(AppState.editList.isEmpty());
        assertEquals(0, AppState.colorIndex);
        assertTrue(draw.isFinishing());
    }
}
