/*
 * Launches SplashActivity as the launcher would and grants the permission screen it opens. For
 * each activity reached, it prints the visible text and, with native graphics, saves a PNG of the
 * window. The graphics mode is set in Runner's static block, which runs as that class loads,
 * before Robolectric starts any test.
 */
package com.gartanex.newplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.gartanex.newplayer.pages.SplashActivity;
import host.Phone;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as its launcher does, on the host stand-in with a music folder (-Dmusic=DIR, or a
 * sample one made on the fly), and prints each screen it reaches; on x86_64 it also writes
 * target/screens/<screen>.png. Not a CI test: run it by name, mvn -B -ntp test -Dtest=StartApp.
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * JVMs name the same architecture amd64 on Linux and Windows and x86_64 on macOS, so both
     * count.
     */
    static final boolean X86_64 = "amd64".equals(System.getProperty("os.arch")) || "x86_64".equals(System.getProperty("os.arch"));

    /** Robolectric's native graphics, which the PNGs need, where it has them: on x86_64 only. */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (X86_64) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }
    }

    @Test
    public void start() throws Exception {
        String music = System.getProperty("music");
        Phone phone = new Phone(music != null ? new File(music)
                : Phone.sampleMusic(Files.createTempDirectory("music").toFile()));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Running the looper lets the splash start its next activity, which openStarted brings up
        // as the permission screen.
        phone.idle();
        Activity permission = phone.openStarted();
        show(permission);
        phone.answerPermissions(permission, true);
        show(phone.openStarted());
    }

    static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(root);
        if (X86_64) {
            // The decor view needs a laid-out size here; a width or height of zero makes
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            // The path is relative to the working directory, which is the project root when run
            // from Maven, and the folder is made on first use.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
    }

    /** Prints the visible text of the views on screen, in layout order. */
    static void print(View view) {
        // Returning here skips the whole subtree, so children of a hidden or fully off-screen view
        // are never printed.
        if (view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
