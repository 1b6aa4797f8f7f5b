/*
 * Fills a phone with four contacts and two calls, starts the app, lets the main looper run its
 * pending work, then draws the window's decor view into an ARGB bitmap and writes it as a PNG.
 */
package com.branevan.covericontact;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app on a phone with a few people and calls, and saves the screen as target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        // Call dates are relative to now: 60000 ms is one minute ago and 3600000 ms is one hour
        // ago.
        long now = System.currentTimeMillis();
        ActivityContact activity = new Phone()
                .contact(1, "Anna", "anna@example.com", "0901111111")
                .contact(2, "Bao", null, "0902222222", "0903333333")
                .contact(3, "Binh", "binh@example.com", "0904444444")
                .contact(4, "Chi", null, "0905555555")
                .call("Anna", "0901111111", CallLog.Calls.INCOMING_TYPE, now - 60000, 75)
                .call(null, "0999999999", CallLog.Calls.MISSED_TYPE, now - 3600000, 0)
                .start().get();
        View screen = activity.getWindow().getDecorView();
        // Runs the messages still queued on the main looper, so the view is drawn after that work
        // is done.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
