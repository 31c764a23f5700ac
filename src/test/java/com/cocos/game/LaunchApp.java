/*
 * Steps the main looper 100 ms at a time, with a short real sleep each step, printing each new
 * screen until 5 s pass without a change. The last screen's decor view is then drawn into a bitmap
 * and saved as PNG. The config server is stopped in finally whether or not this succeeds.
 */
package com.cocos.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import stubserver.ConfigServer;

/**
 * The app's start under Robolectric, its host: starts the stub config server, then the manifest's
 * launcher activity, and runs the main looper until the screen in front stays unchanged. Prints
 * each screen it reaches and writes a PNG of the last one to target/last-screen.png.
 *
 * Not part of the test run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    private static final long QUIET_MS = 5000;
    private static final long STEP_MS = 100;

    @Test
    public void launch() throws Exception {
        HttpServer server = ConfigServer.start(Phone.configPort(), ConfigServer.DEFAULT_FILE);
        try {
            Phone phone = new Phone();
            phone.launch();
            Activity shown = null;
            List<String> shownTexts = null;
            // Any change of activity or visible text resets the quiet counter, so the loop ends
            // only after 5000 ms without a change, and a screen that keeps changing never ends it.
            for (long quiet = 0; quiet < QUIET_MS; quiet += STEP_MS) {
                phone.run(STEP_MS);
                // The real-time sleep lets background threads, such as the config request,
                // progress between simulated steps.
                Thread.sleep(5);
                Activity front = phone.current();
                List<String> texts = Phone.visibleTexts(front);
                // Text lists are compared by equals, so the same activity showing different text
                // counts as a new screen.
                if (front != shown || !texts.equals(shownTexts)) {
                    System.out.println("Screen " + front.getClass().getSimpleName() + ": " + texts);
                    shown = front;
                    shownTexts = texts;
                    quiet = 0;
                }
            }
            Path png = Paths.get("target", "last-screen.png");
            writePng(shown.getWindow().getDecorView(), png);
            System.out.println("Last screen written to " + png.toAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    private static void writePng(View view, Path file) throws Exception {
        // Sized from the decor view's laid-out width and height; a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Files.createDirectories(file.getParent());
        try (OutputStream out = new FileOutputStream(file.toFile())) {
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
