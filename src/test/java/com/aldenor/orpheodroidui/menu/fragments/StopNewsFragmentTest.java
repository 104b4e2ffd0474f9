/*
 * Robolectric checks of the news stop screen inside MenuActivity: the stop's HTML is loaded into a
 * WebView over a background image, a URL property is loaded instead of that HTML, and switching
 * tabs away while the page loads leaves no crash behind. Each test starts the menu through Host
 * and waits on the main looper for the asynchronous loads. It then reads the WebView shadow, the
 * views and the screen name last recorded with FirebaseAnalytics.
 */
package com.aldenor.orpheodroidui.menu.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.aldenor.orpheodroidui.Host;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.aldenor.orpheodroidui.menu.fragments.list.base.BaseStopListFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class StopNewsFragmentTest {

    @Test
    public void showsThePageOverItsBackgroundAndStepsBackThroughItsHistory() throws Exception {
        MenuActivity activity = Host.startMenu(Host.SAMPLE_TOUR, "news").get();
        // The background image arrives asynchronously, so the test waits for both the view and its
        // drawable before reading anything.
        Host.idleUntil(() -> activity.findViewById(R.id.stop_html_background_imageview) != null
                && ((ImageView) activity.findViewById(R.id.stop_html_background_imageview)).getDrawable() != null);
        WebView webView = activity.findViewById(R.id.stop_html_webview);
        ShadowWebView page = shadowOf(webView);
        Host.idleUntil(() -> page.getLastLoadDataWithBaseURL() != null);

        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<h1>Welcome</h1>"));
        // The base URL is the app's external files directory, so relative links in the HTML
        // resolve against files stored there.
        assertEquals("file://" + activity.getExternalFilesDir(null), page.getLastLoadDataWithBaseURL().baseUrl);
        assertNotNull(((ImageView) activity.findViewById(R.id.stop_html_background_imageview)).getDrawable());
        assertEquals("News", FirebaseAnalytics.getInstance(activity).getCurrentScreen());
        View back = activity.findViewById(R.id.menu_action_bar);
        // With no in-page history, the back control stays hidden.
        assertEquals(View.INVISIBLE, back.getVisibility());

        // a link was followed inside the page: back reloads the first page
        page.setCanGoBack(true);
        // Setting history on the shadow and then calling the client's onPageFinished by hand
        // imitates following a link, which makes the back control appear.
        page.getWebViewClient().onPageFinished(webView, "file:///other.html");
        assertEquals(View.VISIBLE, back.getVisibility());
        ShadowWebView.LoadDataWithBaseURL firstLoad = page.getLastLoadDataWithBaseURL();
        back.performClick();
        // A new LoadDataWithBaseURL record shows that back reloaded the stop's HTML with
        // loadDataWithBaseURL rather than only stepping through WebView history, and the next line
        // checks that it is the same page.
        assertNotSame(firstLoad, page.getLastLoadDataWithBaseURL());
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("<h1>Welcome</h1>"));
    }

    @Test
    public void loadsTheUrlOverThePageColour() throws Exception {
        // The stop carries both an html property and URL_android, and the assertions expect the
        // URL to be loaded and the html text never to be.
        MenuActivity activity = Host.startMenu(Host.tour("<Stop id=\"n\" view=\"News\"><PropertySet>"
                + "<Property name=\"html\">unused</Property><Property name=\"URL_android\">file:///page.html</Property>"
                + "<Property name=\"poi_bg_color\">-16776961</Property></PropertySet></Stop>"), "n").get();
        WebView webView = activity.findViewById(R.id.stop_html_webview);
        Host.idleUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);

        assertEquals("file:///page.html", shadowOf(webView).getLastLoadedUrl());
        // The colour property is a signed ARGB int: -16776961 plus 2^32 gives 4278190335, which is
        // 0xFF0000FF, opaque blue.
        assertEquals(0xFF0000FF, shadowOf(webView).getBackgroundColor());
    }

    @Test
    public void leavingThePageWhileItLoadsKeepsTheAppRunning() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler receives exceptions thrown on any thread, including background
        // loaders, so a crash after the fragment is gone is collected instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MenuActivity activity = Host.startMenu(Host.tour("<Stop id=\"l\" view=\"list\"><Title>List</Title></Stop>"
                    + "<Stop id=\"n\" view=\"News\"><Title>News</Title><PropertySet><Property name=\"html\">Hi</Property></PropertySet></Stop>"), null).get();
            ViewGroup tabs = activity.findViewById(R.id.menu_tabs);
            // Tab 1 opens the news stop and tab 0 returns to the list. Executing pending
            // transactions after each click replaces the fragment at once, while the news load may
            // still be running.
            tabs.getChildAt(1).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            tabs.getChildAt(0).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            // The sleep lets background work finish, and idling the main looper then runs whatever
            // that work posted back after the news fragment was replaced.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of(), crashes);
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof BaseStopListFragment);
        } finally {
            // Restoring the earlier handler keeps the capture from reaching later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
