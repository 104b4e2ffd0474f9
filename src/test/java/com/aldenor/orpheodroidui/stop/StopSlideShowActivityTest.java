/*
 * Robolectric checks of the stop slideshow: a gallery stop's images shown in an ImageViewPager
 * with a legend panel, arrow buttons and a bubble indicator, and the way tour properties, stop
 * properties and an intent extra settle the display options. Each test loads a tour into the
 * TourMLManager singleton and starts the activity for one stop id through start. Image downloads
 * run on the DownloadManager thread, so the first test queues its own jobs there to hold that
 * thread and then to observe it. scalingType reads private adapter state to check the chosen
 * scaling.
 */
package com.aldenor.orpheodroidui.stop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldenor.orpheodroidcontroller.download.bg.DownloadManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidui.Host;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.aldenor.orpheodroidui.stop.slideshow.StopSlideShowActivity;
import com.aldenor.orpheodroidutils.slideshow.ImagePagerAdapter;
import com.aldenor.orpheodroidutils.slideshow.ImageViewPager;
import com.google.common.util.concurrent.Uninterruptibles;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StopSlideShowActivityTest {

    /**
     * Two image AssetRefs with their Assets, pasted into each gallery stop so that both stops show
     * the same two pictures.
     */
    private static final String IMAGES = "<AssetRef id=\"a\" usage=\"image\"/><AssetRef id=\"b\" usage=\"image\"/>"
            + "<Asset id=\"a\"><Source uri=\"file:stubs/tour/hall.png\"/></Asset><Asset id=\"b\"><Source uri=\"file:stubs/tour/vase.png\"/></Asset>";

    private static StopSlideShowActivity start(String tourFile, String stopId, String scalingType) throws Exception {
        // setup() takes the activity through create, start and resume, so the tour is loaded
        // first, before the activity is built.
        TourMLManager.getInstance().loadTour(new File(tourFile));
        Intent intent = new Intent().putExtra(MenuActivity.EXTRA_STOP_ID, stopId)
                .putExtra(StopSlideShowActivity.EXTRA_OVERRIDE_IMAGE_SCALING_TYPE, scalingType);
        return Robolectric.buildActivity(StopSlideShowActivity.class, intent).setup().get();
    }

    private static String scalingType(StopSlideShowActivity activity) throws Exception {
        ImagePagerAdapter adapter = (ImagePagerAdapter) ((ImageViewPager) activity.findViewById(R.id.stop_slideshow_viewpager)).getAdapter();
        // The adapter keeps the scaling type in a private field, so reflection reads it, and
        // renaming that field breaks this helper.
        Field field = ImagePagerAdapter.class.getDeclaredField("imageScalingType");
        field.setAccessible(true);
        return (String) field.get(adapter);
    }

    /**
     * Runs the job on the download thread, after the downloads asked for before it.
     */
    private static void onDownloadThread(Runnable job) {
        // The asset named "job" is never used for itself; only the completion callback matters,
        // and it runs the job on the download thread.
        DownloadManager.getInstance().downloadAsset(null, new Asset("job"), null, asset -> job.run());
    }

    @Test
    public void showsTheStopImagesWithTheirLegendAndMovesWithTheArrows() throws Exception {
        // the download thread is held, as by a slow network, until the activity is up
        CountDownLatch network = new CountDownLatch(1);
        CountDownLatch downloaded = new CountDownLatch(1);
        // This first job blocks the download thread for up to 10 seconds until network is
        // released, so the activity's image downloads queue behind it.
        onDownloadThread(() -> Uninterruptibles.awaitUninterruptibly(network, 10, TimeUnit.SECONDS));
        StopSlideShowActivity activity = start(Host.SAMPLE_TOUR, "pictures", null);
        // Because it is queued after the activity's downloads, this job counts down only once all
        // of them have been handled.
        onDownloadThread(downloaded::countDown);
        ImageViewPager pager = activity.findViewById(R.id.stop_slideshow_viewpager);
        TextView legend = activity.findViewById(R.id.stop_slideshow_sliding_content_textview);
        View left = activity.findViewById(R.id.stop_slideshow_arrow_left);
        View right = activity.findViewById(R.id.stop_slideshow_arrow_right);
        SlidingUpPanelLayout panel = activity.findViewById(R.id.stop_slideshow_sliding_panel);
        // the user moves on as soon as the first image is in, while the others still download
        network.countDown();
        // Polls for at most about 5 seconds, 500 rounds of 10 ms, running one main-looper task per
        // round until the adapter has images.
        for (int i = 0; i < 500 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // The sample tour's pictures stop yields three pages, and the first is titled The hall.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("The hall", legend.getText().toString());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        // The left arrow is disabled on page 0. After one move right it is enabled, and on the
        // last page, index 2 of 3, the right arrow is disabled.
        assertFalse(left.isEnabled());
        right.performClick();
        // Waiting for the later downloads and idling the looper makes the page change get checked
        // after every image has arrived, not only the first.
        downloaded.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("The statue", legend.getText().toString());
        assertTrue(left.isEnabled());
        right.performClick();
        assertFalse(right.isEnabled());
        // bubbles are on by default
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop_slideshow_indicator).getVisibility());

        View legendPanel = activity.findViewById(R.id.stop_slideshow_sliding_content);
        // Each tap on an image toggles the legend panel between invisible and visible.
        pager.getChildAt(0).performClick();
        assertEquals(View.INVISIBLE, legendPanel.getVisibility());
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, legendPanel.getVisibility());

        assertEquals("POI slideshow", FirebaseAnalytics.getInstance(activity).getCurrentScreen());
    }

    @Test
    public void stopPropertiesOverrideTheThemeAndTheIntentOverridesScaling() throws Exception {
        // The tour-wide properties turn arrows on and bubbles off. Stop g turns arrows back off,
        // locks the legend, asks for fit scaling and sets fullscreen in upper case, while stop h
        // has no properties of its own.
        String tour = Host.tour("<PropertySet><Property name=\"gallery_display_arrows\">true</Property>"
                + "<Property name=\"gallery_display_bubbles\">false</Property></PropertySet>"
                + "<Stop id=\"g\" view=\"gallery\"><PropertySet><Property name=\"gallery_display_arrows\">false</Property>"
                + "<Property name=\"gallery_lock_legend\">true</Property>"
                + "<Property name=\"gallery_image_scaling_type\">fit</Property>"
                + "<Property name=\"gallery_display_image_fullscreen\">TRUE</Property></PropertySet>" + IMAGES + "</Stop>"
                + "<Stop id=\"h\" view=\"gallery\">" + IMAGES + "</Stop>");
        StopSlideShowActivity activity = start(tour, "g", null);
        ImageViewPager pager = activity.findViewById(R.id.stop_slideshow_viewpager);
        Host.idleUntil(() -> pager.getChildCount() > 0);

        // Stop g's arrows value overrides the tour's, while bubbles, which the stop leaves unset,
        // follow the tour and stay hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stop_slideshow_arrow_left).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.stop_slideshow_indicator).getVisibility());
        // Stop g asks for fit, yet crop is expected here. This ties fullscreen display to crop
        // scaling and shows that the upper-case TRUE is accepted.
        assertEquals("crop", scalingType(activity));
        // With the legend locked, a tap leaves the legend visible instead of hiding it.
        pager.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop_slideshow_sliding_content).getVisibility());

        // The intent extra wins over stop g's settings. Stop h, with no scaling property and no
        // extra, comes out fit.
        assertEquals("fit", scalingType(start(tour, "g", "fit")));
        assertEquals("fit", scalingType(start(tour, "h", null)));
    }
}
