/*
 * Robolectric tests of MenuActivity, run on the sample tour or on small tours built for one test.
 * Each test starts the activity through Host and pumps the main looper with Host.idleUntil until
 * the expected fragment or views appear. The tests then check tab texts and colours, which screen
 * or activity each stop opens, the popup's content and its close button, and TourMLManager's order
 * of top-level and child stops. The fragment in R.id.menu_content is taken to be the screen on
 * show.
 */
package com.aldenor.orpheodroidui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.Host;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.grid.StopGridFragment;
import com.aldenor.orpheodroidui.menu.fragments.news.StopNewsFragment;
import com.aldenor.orpheodroidui.menu.fragments.popup.StopPopupFragment;
import com.aldenor.orpheodroidui.stop.slideshow.StopSlideShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /**
     * Reduces stops to their ids, so that their orders can be compared as plain lists.
     */
    private static List<String> ids(List<Stop> stops) {
        return stops.stream().map(Stop::getId).collect(Collectors.toList());
    }

    /**
     * The fragment in the menu content container, or null before one is added.
     */
    private static Fragment top(MenuActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu_content);
    }

    @Test
    public void showsATabPerTopLevelStopAndTheSelectedStopScreen() throws Exception {
        // A null stop id means no stop is named; the assertions below expect the first tab's grid
        // to show.
        MenuActivity activity = Host.startMenu(Host.SAMPLE_TOUR, null).get();
        ViewGroup tabBar = activity.findViewById(R.id.menu_tabs);
        // The tab bar and the first screen both fill in asynchronously, so the test waits for both
        // before asserting.
        Host.idleUntil(() -> tabBar.getChildCount() > 0 && top(activity) != null);

        // The three titles are expected in the order of the sample tour's top-level stops.
        assertEquals(List.of("Rooms", "News", "Guide"), Host.texts(tabBar));
        TextView first = tabBar.getChildAt(0).findViewById(R.id.tabsText);
        TextView second = tabBar.getChildAt(1).findViewById(R.id.tabsText);
        assertEquals(Color.WHITE, first.getCurrentTextColor());
        // The second tab is not selected, so its text colour is this fixed value rather than
        // white; after the click below the two tabs swap colours.
        assertEquals(-7829368, second.getCurrentTextColor());
        assertTrue(top(activity) instanceof StopGridFragment);

        tabBar.getChildAt(1).performClick();
        // Selecting a tab replaces the fragment asynchronously, so the test waits for the news
        // screen before checking the colours.
        Host.idleUntil(() -> top(activity) instanceof StopNewsFragment);
        assertTrue(top(activity) instanceof StopNewsFragment);
        assertEquals(Color.WHITE, second.getCurrentTextColor());
        assertEquals(-7829368, first.getCurrentTextColor());
        // the placeholder icon of a stop without tab_icon, tinted
        assertNotNull(((ImageView) tabBar.getChildAt(1).findViewById(R.id.tabsIcon)).getDrawable());
    }

    @Test
    public void opensStopsByTheirViewName() throws Exception {
        MenuActivity activity = Host.startMenu(Host.SAMPLE_TOUR, null).get();
        // Two waits: the first until the grid fragment has a view, the second until its three
        // children of rooms (hall, statue, pictures) are laid out.
        Host.idleUntil(() -> top(activity) instanceof StopGridFragment && ((StopGridFragment) top(activity)).getView() != null);
        Host.idleUntil(() -> ((RecyclerView) top(activity).getView()).getChildCount() == 3);
        RecyclerView grid = (RecyclerView) top(activity).getView();

        // The third cell is the pictures stop. It is expected to start the slideshow activity with
        // its id as the extra, not to open in this activity.
        grid.getChildAt(2).performClick();
        Intent slideshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(StopSlideShowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals("pictures", slideshow.getStringExtra(MenuActivity.EXTRA_STOP_ID));

        // getNextStartedActivity pops intents in order, so this check sees only the intent from
        // this click. Hall is expected to open as a new MenuActivity.
        grid.getChildAt(0).performClick();
        Intent stopScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), stopScreen.getComponent().getClassName());
        assertEquals("hall", stopScreen.getStringExtra(MenuActivity.EXTRA_STOP_ID));
    }

    @Test
    public void popupShowsOverTheScreenAndCloses() throws Exception {
        // A list stop l reaches a popup stop p through one connection. The popup's description is
        // escaped HTML, its background value must equal Color.BLUE as an int (as the assertion
        // below checks), and its image asset points at a sample PNG by a file: URI.
        String tour = Host.tour("<Stop id=\"l\" view=\"list\"><Title>List</Title></Stop>"
                + "<Stop id=\"p\" view=\"popup\"><Title>Popup</Title><PropertySet>"
                + "<Property name=\"popup_description_text\">&lt;b&gt;Marble&lt;/b&gt;</Property>"
                + "<Property name=\"popup_background_color\">-16776961</Property></PropertySet>"
                + "<AssetRef id=\"a\" usage=\"image\"/></Stop>"
                + "<Asset id=\"a\"><Source uri=\"file:stubs/tour/statue.png\"/></Asset>"
                + "<Connection srcId=\"l\" destId=\"p\" priority=\"1\"/>");
        MenuActivity activity = Host.startMenu(tour, null).get();
        // Waits until the list has its one row.
        Host.idleUntil(() -> top(activity) != null && top(activity).getView() != null
                && ((RecyclerView) top(activity).getView()).getChildCount() == 1);
        Fragment list = top(activity);
        ((RecyclerView) list.getView()).getChildAt(0).performClick();
        Host.idleUntil(() -> top(activity) instanceof StopPopupFragment);

        Fragment popup = top(activity);
        // The popup is expected to replace the list as the current fragment, not to show as a
        // dialog.
        assertTrue(activity.isCurrentFragment(popup));
        WebView webView = popup.getView().findViewById(R.id.stop_popup_webview);
        // The XML escaping is undone when the tour is parsed, so the web view is expected to
        // receive real <b> markup.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<b>Marble</b>"));
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) popup.getView().getBackground()).getColor());
        // The popup's image is decoded from the asset's local file, so its drawable must be set.
        assertNotNull(((ImageView) popup.getView().findViewById(R.id.stop_popup_imageview)).getDrawable());

        popup.getView().findViewById(R.id.stop_popup_close).performClick();
        // Closing is expected to go back to the same list fragment instance and to destroy the
        // popup's view, which is why getView returns null.
        Host.idleUntil(() -> top(activity) == list);
        assertEquals(list, top(activity));
        assertNull(popup.getView());
    }

    @Test
    public void topLevelStopsAreThoseNoConnectionReachesAndChildrenFollowPriority() throws Exception {
        // loadTour also makes the tour's stops available through getStop, which the lines below
        // use without passing the tour.
        Tour tour = TourMLManager.getInstance().loadTour(new File(Host.SAMPLE_TOUR));
        TourMLManager manager = TourMLManager.getInstance();

        // Top-level stops are those that no connection reaches; this expects them in the sample
        // file's order.
        assertEquals(List.of("rooms", "news", "guide"), ids(manager.getTopLevelStops(tour)));
        // Children are expected in connection priority order.
        assertEquals(List.of("hall", "statue", "pictures"), ids(manager.getChildStops(tour, manager.getStop("rooms"))));
        // A stop with no outgoing connection gives an empty list, not null.
        assertEquals(List.of(), ids(manager.getChildStops(tour, manager.getStop("hall"))));
    }
}
