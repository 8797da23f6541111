/*
 * Runs the app's launch once and reports the result instead of asserting. It starts the app
 * through AppHost and builds the launcher activity from a MAIN/LAUNCHER intent. It draws the decor
 * view and any showing dialog into one bitmap and writes it as a PNG. Then it prints the front
 * activity, the dialog, and every activity and service the app started.
 */
package com.elvotro.crazyidiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elvotro.crazyidiom.activity.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as Android does under Robolectric, saves a
 * screenshot of what it shows to target/start-screenshot.png and prints what is in front.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        try (AppHost host = new AppHost()) {
            System.out.println("application: " + host.app.getClass().getName()
                    + ", privacy switch from the config server: " + host.app.privacySwitch);
            // The intent carries the launcher action and category, so the activity sees the same
            // intent that a tap on its home-screen icon gives.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(AppHost.PACKAGE);
            Activity activity = Robolectric.buildActivity(HostActivity.class, launch).setup().get();
            // This runs work that the activity's start posted to the main thread, so its result
            // appears in the picture.
            shadowOf(Looper.getMainLooper()).idle();

            View window = activity.getWindow().getDecorView();
            // The qualifiers make the screen 360 by 640 dp at xhdpi, where one dp is two pixels.
            Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shot);
            window.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogWindow = dialog.getWindow().getDecorView();
                // A dialog has its own window, so it is drawn centred onto the same canvas; with a
                // 720-pixel-wide shot and a 600-pixel-wide dialog, the shift is 60 pixels right.
                canvas.translate((shot.getWidth() - dialogWindow.getWidth()) / 2f,
                        (shot.getHeight() - dialogWindow.getHeight()) / 2f);
                dialogWindow.draw(canvas);
            }
            File file = new File("target/start-screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            System.out.println("in front: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finishing)" : ""));
            System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));
            ShadowApplication app = shadowOf(host.app);
            // getNextStartedActivity removes each intent it returns, so the loop stops once every
            // recorded start has been printed.
            for (Intent started; (started = app.getNextStartedActivity()) != null; ) {
                System.out.println("started activity: " + started);
            }
            for (Intent started; (started = app.getNextStartedService()) != null; ) {
                System.out.println("started service: " + started);
            }
            System.out.println("screenshot: " + file.getAbsolutePath());
        }
    }
}
