/*
 * Shows a tour stop's HTML text or web page in a WebView laid over a background image.
 * onCreateView sets up the WebView and then starts a worker thread. That thread resolves the
 * background image, reads the stop's properties into the fields and finally posts loadWebView to
 * the UI thread, which renders either the URL or the local HTML and sets the background color. The
 * WebView client and updateActionBar share the clearHistory flag and the stored url/HTML: the
 * action bar's back button reloads the first page, and the next finished load then wipes the
 * WebView's history.
 */
package com.aldenor.orpheodroidui.menu.fragments.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler;
import com.aldenor.orpheodroidmodel.SourceDB;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidmodel.tourml.Source;
import com.aldenor.orpheodroidui.FontSize;
import com.aldenor.orpheodroidui.OrpheoApplication;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.MenuFragment;
import com.aldenor.orpheodroidui.navigation.IOrpheoActionBar;
import com.aldenor.orpheodroidutils.ImageFactory;
import com.aldenor.orpheodroidutils.StringFormat;

public class StopNewsFragment extends MenuFragment {

    private WebView mWebview;
    private RelativeLayout mLayout;

    /**
     * Set by the back listener just before it reloads the first page, and reset in onPageFinished;
     * afterwards canGoBack is false, so updateActionBar switches the back button to finishing the
     * activity or hides it.
     */
    private boolean clearHistory = false;

    /**
     * The "html" property. HTML keeps its rendered form so the back listener can reload the same
     * page; url comes from the "url" or "url_android" property, and the later of the two in the
     * list wins.
     */
    private String content = null;
    private String HTML;
    private String url;
    /**
     * A decimal color integer read from "poi_bg_color"; null or "0" selects the R.color.html_bg
     * fallback.
     */
    private String bgColor = null;
    private String textColor = "white";
    ImageView mBackground;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The time logged below covers only the synchronous setup, not the worker thread's work.
        long start = System.currentTimeMillis();

        View view = inflater.inflate(R.layout.stop_news, container, false);

        mLayout = view.findViewById(R.id.stop_html_layout);
        mBackground = view.findViewById(R.id.stop_html_background_imageview);
        mWebview = view.findViewById(R.id.stop_html_webview);


        mWebview.setWebViewClient(new BrowserWebViewClient());
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // getDir creates the app-private "databases" directory if it is missing; DOM storage is
        // turned on next to it.
        String databasePath = getContext().getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        mWebview.getSettings().setDatabasePath(databasePath);
        mWebview.getSettings().setDomStorageEnabled(true);

        // Resolving the background and reading the properties run on a worker thread. Only the
        // background, action bar and WebView updates are posted to the UI thread. The activity is
        // kept here, as getActivity() is null once the user has left the screen.
        Activity activity = requireActivity();
        new Thread(() -> {
            // Lookup order is the stop's own "background_image" source first, then the theme asset
            // "theme_html_bg_image"; with neither, the image view keeps whatever the layout gives
            // it.
            Source backgroundSource = TourMLManager.getInstance().getSource(mTour, mStop, "background_image");
            String backgroundAsset = null;
            if(backgroundSource != null) {
                backgroundAsset = backgroundSource.getUri();
            }
            if(backgroundAsset == null) {
                backgroundAsset = ThemeManager.getInstance().getAssetUri("theme_html_bg_image");
            }
            if(backgroundAsset != null) {
                // The persistence layer maps the asset URI to a stored source with a local file
                // path; the decoded bitmap is set through runOnUiThread because the ImageView may
                // only be touched on the UI thread.
                dataPersistence.getSourceByUri(backgroundAsset, new PersistenceHandler() {
                    @Override
                    public void onSuccessLoadSource(SourceDB source) {
                        if (source != null) {
                            Bitmap bitmap = ImageFactory.createBitmapFromFilePath(getContext(), source.getFilePath());
                            if (bitmap != null) {
                                activity.runOnUiThread(() -> mBackground.setImageBitmap(bitmap));
                            }
                        }
                    }
                });
            }
            // This first update runs before any page is loaded; onPageFinished repeats it once
            // canGoBack can have changed.
            activity.runOnUiThread(this::updateActionBar);

            // For a name that appears twice, the later property overwrites the earlier one; "html"
            // and the "poi_" names match case-sensitively, and the URL names ignore case and skip
            // null values.
            if (mStop.getPropertySet() != null && mStop.getPropertySet().getList() != null)
                for (Property property : mStop.getPropertySet().getList()) {
                    if (property.getName().equals("html"))
                        content = property.getProperty();
                    if (property.getName().equals("poi_bg_color"))
                        bgColor = property.getProperty();
                    if (property.getName().equals("poi_text_color"))
                        textColor = property.getProperty();

                    if ((property.getName().equalsIgnoreCase("url") || property.getName().equalsIgnoreCase("url_android"))
                            && property.getProperty() != null)
                        url = property.getProperty();
                }
            // Posted after the loop, so loadWebView reads content, url and bgColor only after the
            // worker thread has set them. A screen left meanwhile loads nothing.
            activity.runOnUiThread(() -> {
                if (isAdded())
                    loadWebView();
            });
        }).start();

        Log.d(getClass().getSimpleName(), "LOAD HTML TIME = " + (System.currentTimeMillis() - start) + " ms");
        return view;
    }

    private void loadWebView() {
        int fontSize = (int) FontSize.body1.getSize();
        int padding = mWebview.getContext().getResources().getDimensionPixelSize(R.dimen.webviewPadding);
        // The HTML is built even when a URL is set, so that HTML always holds a value for the back
        // listener.
        HTML = StringFormat.embbedHTMLString(content, fontSize, padding, getContext());

        // In debug mode the page shows only the text of FontSize.body1 instead of the stop's
        // content.
        if (OrpheoApplication.isDebugModeEnabled)
            HTML = FontSize.body1.toString();

        // A URL takes precedence over the local HTML. The base URL is the app's external files
        // directory, so relative paths in the HTML resolve to files stored there.
        if (url != null)
            mWebview.loadUrl(url);
        else
            mWebview.loadDataWithBaseURL("file://" + getContext().getExternalFilesDir(null), HTML, "text/html", "utf-8", null);

        // Background
        if (bgColor != null && !bgColor.equalsIgnoreCase("0"))
            mWebview.setBackgroundColor(Integer.parseInt(bgColor));
        else
            mWebview.setBackgroundColor(getResources().getColor(R.color.html_bg));

    }

    /**
     * Link handling and page start keep the default WebViewClient behaviour; only onPageFinished
     * adds logic.
     */
    private class BrowserWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String path) {
            return super.shouldOverrideUrlLoading(view, path);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Clearing only after the reload has finished keeps the first page as the single
            // history entry.
            if (clearHistory) {
                clearHistory = false;
                view.clearHistory();
            }

            // The back button's mode depends on canGoBack, which can change with every page load.
            updateActionBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh updates the action bar and, if configured, triggers a relayout.
        refresh();
        if (getActivity() != null)
            FirebaseAnalytics.getInstance(getActivity()).setCurrentScreen(getActivity(), getResources().getString(R.string.analytics_screen_news), getResources().getString(R.string.analytics_screen_news));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception from clear is printed and swallowed, so onStop still returns normally.
        try {
            clear();
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refresh() {
        updateActionBar();

        // The relayout runs only while attached and when the resource flag
        // menu_force_fragments_redraw_layout is true.
        if (!isAdded() || !getResources().getBoolean(R.bool.menu_force_fragments_redraw_layout))
            return;

        // A zero delay still posts the call, so requestLayout runs on a later pass of the UI
        // message loop instead of inside the current one.
        if (mLayout != null)
            mLayout.postDelayed(() -> mLayout.requestLayout(), 0);
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        // Only the fragment the activity reports as current may change the shared action bar.
        if (orpheoActivityCallback == null || !orpheoActivityCallback.isCurrentFragment(this))
            return;

        IOrpheoActionBar orpheoActionBar = orpheoActivityCallback.getOrpheoActionBar();
        // Three cases: inside WebView history, back reloads the first page; otherwise back
        // finishes the activity if it is not the task root; otherwise no back button is shown.
        if (mWebview.canGoBack()) {
            orpheoActionBar.displayBack(true);
            orpheoActionBar.setOnClickBackListener(v -> {
                clearHistory = true;
                if (url != null)
                    mWebview.loadUrl(url);
                else
                    mWebview.loadDataWithBaseURL("file://" + getContext().getExternalFilesDir(null), HTML, "text/html", "utf-8", null);
            });
        } else if (getActivity() != null && !getActivity().isTaskRoot()) {
            orpheoActionBar.displayBack(true);
            orpheoActionBar.setOnClickBackListener(v -> getActivity().finish());
        } else
            orpheoActionBar.displayBack(false);
    }

    @Override
    public void clear() {

    }
}
