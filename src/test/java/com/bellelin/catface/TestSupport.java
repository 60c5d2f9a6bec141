package com.bellelin.catface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the app's tests share: permissions, inline background tasks, following started screens. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants what the app asks for and runs AsyncTasks at once on the calling thread. */
    public static void setUpDevice() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the app started last, checked to open cls. */
    public static Intent nextStarted(Class<? extends Activity> cls) {
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the app started last, as Android would. */
    public static <T extends Activity> T follow(Class<T> cls) {
        T activity = Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
        idle();
        return activity;
    }
}
