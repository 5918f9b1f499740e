/*
 * Launches the app's launcher activity under Robolectric, runs the splash on the paused main
 * looper's virtual clock until it starts another activity, then builds that activity and saves a
 * PNG of each screen. Each idleFor moves the clock forward and runs the messages that fall due, so
 * the splash's timers fire in a fixed order. screenshot needs an activity that has been through
 * setup(), because it sizes the bitmap from the decor view.
 */
package com.renrevia.DinosaurKing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app in Robolectric, its host, as the launcher does: the splash runs to its end and
 * opens the game. A screenshot of each screen is written under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host plays every raw sound as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Frames come only with the clock, so the splash is caught with its logos shown.
        ShadowChoreographer.setPaused(true);
        // The app is found through the package manager's launch intent, so the test starts
        // whichever activity the manifest marks as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrevia.DinosaurKing");
        System.out.println("Launching " + launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // Moves the virtual clock forward 3.9 s and runs every message due by then, before the
        // first capture.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3900));
        screenshot(splash, "target/screen-splash.png");
        Intent next = null;
        // Each step runs the messages that fall due, then takes the next started intent, which
        // stays null until the splash calls startActivity.
        while (next == null) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        System.out.println("Splash finished, opening " + next.getComponent().getClassName());

        // The captured intent is passed in, so the game gets any extras the splash put on it.
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        screenshot(game, "target/screen-game.png");
        System.out.println("Running " + game.getClass().getName() + "; screenshots in target/");
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The host draws no frames of its own: give the views the current drawing time, so the
        // running animations are drawn as they stand now.
        ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        // createBitmap throws on a width or height of zero, so the decor view must already have a
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
