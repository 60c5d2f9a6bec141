package com.bellelin.catface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bellelin.catface.ads.AdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android would: the application, then the manifest's launcher, which goes on
 * to the menu. Prints the screen shown and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void startReachesMenuWithFourButtons() throws Exception {
        TestSupport.setUpDevice();
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        Robolectric.buildActivity(SplashHomeActivity.class, launch).setup();
        Splash_MenuActivity menu = TestSupport.follow(Splash_MenuActivity.class);

        for (int id : new int[]{R.id.splash_camera, R.id.splash_gallery, R.id.splash_albums, R.id.splash_more}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
            assertTrue(menu.findViewById(id).hasOnClickListeners());
        }

        // Picasso hands the native ad's image to the main looper a little later, then fades it in:
        // let the menu's clock run until it has arrived (or a few seconds have passed) and faded in.
        ImageView ad = menu.findViewById(R.id.iv_ntvads);
        for (int i = 0; i < 50 && AdHelper.nativeImageUrl != null && ad.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        View root = menu.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + menu.getClass().getName() + ", screen: " + png.getAbsolutePath());
    }
}
