/*
 * Builds the activity through Robolectric's full lifecycle and runs the paused main looper forward
 * in simulated time. It then draws the decor view into an ARGB bitmap and compresses that to PNG.
 * Native graphics mode makes the drawing produce real pixels. Nothing is asserted; the image file
 * and the printed path are the output.
 */
package com.obbevel.quadrix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game under Robolectric, its host here, lets the splash pass and writes the screen to
 * target/quadrix.png. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Quadrix game = Robolectric.buildActivity(Quadrix.class).setup().get();
        // The main looper is paused under Robolectric, so delayed work runs only when simulated
        // time advances; only tasks due within 2100 ms run here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        File file = new File("target/quadrix.png");
        write(game.getWindow().getDecorView(), file);
        System.out.println("The screen is in " + file.getAbsolutePath());
    }

    static void write(View view, File file) throws Exception {
        // The size comes from the laid-out decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
