/*
 * Runs one JUnit test under Robolectric from a plain main method: it drives the app through
 * AppTestSupport until MainActivity is on top, then reports what that screen shows. The host is
 * stopped in the finally block even when a step fails.
 */
package com.brarivik.swiferdount;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivik.swiferdount.page.main.MainActivity;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * README "Start": starts the app under Robolectric as Android does (the stand-in servers, VPNApp from
 * the manifest, the launcher activity on a 360x640 dp phone), lets the splash hand over to the main
 * screen, then draws the main screen's window to target/start/main-screen.png and prints its visible
 * texts and those of a dialog over it. It does the host's part only (AppTestSupport), no app logic;
 * main runs it through JUnit to get Robolectric's sandbox. Not a test (surefire leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    public static void main(String[] args) {
        // JUnitCore runs the class with its RobolectricTestRunner, so the test gets the sandboxed
        // Android classes a bare main would lack.
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exits with 0 on success and 1 otherwise, after the failure traces have gone to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppTestSupport host = new AppTestSupport();
        try {
            host.launch();
            // The splash hands over on its own; this returns once MainActivity is on top, or fails
            // after runUntil's 30 s.
            host.runUntil(() -> host.top() instanceof MainActivity);
            // One more second lets work posted after the switch run before the screen is read.
            host.runFor(1000);
            View main = host.top().getWindow().getDecorView();
            // pom.xml asks for native graphics where Robolectric ships them (Linux x86_64 only)
            if ("LEGACY".equals(System.getProperty("robolectric.graphicsMode"))) {
                System.out.println("No screenshot: Robolectric's native graphics have no library for this machine");
            } else {
                screenshot(main);
            }
            printTexts(main);
            // getShownDialogs also lists dialogs already dismissed, hence the isShowing check.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("Dialog on top:");
                    printTexts(dialog.getWindow().getDecorView());
                }
            }
        } finally {
            host.stop();
        }
    }

    private static void screenshot(View main) throws Exception {
        // Sized to the laid-out decor view; a zero width or height would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(main.getWidth(), main.getHeight(), Bitmap.Config.ARGB_8888);
        main.draw(new Canvas(screen));
        Path png = Paths.get("target/start/main-screen.png");
        Files.createDirectories(png.getParent());
        try (OutputStream out = Files.newOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen: " + png.toAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown requires the view and all its ancestors to be visible; empty TextViews are
        // skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print in view-tree order, not by screen
            // position.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
