package com.aldenor.orpheodroidui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.aldenor.orpheodroidui.menu.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command, not a test (surefire runs it only when named): runs MenuActivity on the tour
 * file given as -Dtour (the sample tour by default), then writes the screen to target/screen.png
 * and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MenuActivity activity = Host.startMenu(System.getProperty("tour", Host.SAMPLE_TOUR), System.getProperty("stop")).get();
        Host.idleUntil(() -> false);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png; texts shown:");
        Host.texts(screen).forEach(text -> System.out.println("  " + text));
    }
}
