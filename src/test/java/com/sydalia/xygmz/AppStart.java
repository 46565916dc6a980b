/*
 * Robolectric test that runs the app once to take a screenshot. It starts the test backend on the
 * backend.port system property (8080 by default), points xygmz.backend at it and launches the
 * package's launcher activity. It then draws the window, plus any dialog still showing, into a
 * 1080x2280 bitmap and saves it as a PNG.
 */
package com.sydalia.xygmz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import backend.StandInBackend;

import static org.robolectric.Shadows.shadowOf;

/** Host of the app: starts the stand-in backend, launches the launcher activity and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StandInBackend backend = StandInBackend.start(Integer.getInteger("backend.port", 8080));
        // Set before launch, so the property is already in place when the activity starts.
        System.setProperty("xygmz.backend", backend.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks posted to the main looper during setup before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The decor view is measured and laid out at exactly the bitmap size so that drawing it
        // fills the canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2280);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Centers the dialog: a dialog 900 px wide is shifted right by (1080 - 900) / 2 = 90
            // px.
            canvas.translate((1080 - d.getWidth()) / 2f, (2280 - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; screen in target/screen.png; backend on " + backend.baseUrl());
        backend.stop();
    }
}
