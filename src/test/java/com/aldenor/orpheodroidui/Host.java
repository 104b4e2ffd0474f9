package com.aldenor.orpheodroidui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a device would do it, for the start command and the tests.
 */
public class Host {

    public static final String SAMPLE_TOUR = "stubs/tour/tour.xml";

    /**
     * Starts MenuActivity as the launcher does, with no tour loaded yet.
     */
    public static ActivityController<MenuActivity> startMenu(String tourFile, String stopId) throws Exception {
        Field currentTour = TourMLManager.class.getDeclaredField("currentTour");
        currentTour.setAccessible(true);
        currentTour.set(TourMLManager.getInstance(), null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra(MenuActivity.EXTRA_TOUR_FILE, tourFile).putExtra(MenuActivity.EXTRA_STOP_ID, stopId);
        return Robolectric.buildActivity(MenuActivity.class, intent).setup();
    }

    /**
     * A tour file with the given XML between the Tour tags; sources can name the sample PNGs.
     */
    public static String tour(String content) throws Exception {
        File file = File.createTempFile("tour", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<Tour id=\"t\">" + content + "</Tour>");
        return file.getPath();
    }

    /**
     * Runs the main looper, with its clock, while background downloads go on, until the condition
     * holds (or 10 s have passed).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * The texts of the visible text views and the pages of the web views, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WebView) {
            ShadowWebView page = shadowOf((WebView) view);
            texts.add(page.getLastLoadedUrl() != null ? page.getLastLoadedUrl()
                    : page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data : "");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
