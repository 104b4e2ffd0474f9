/*
 * Loads the tour, downloads its assets, then builds the menu. onCreate parses the tour through
 * TourMLManager and queues every asset with DownloadManager; showStops runs once the downloads are
 * done and either fills the tab bar or shows a single stop. The screen fragment and a stack of
 * popups share the menu_content container, and these fields tell fragments which one is on top. A
 * stop opened from a screen goes, by its view name, to a slideshow, a popup or a new instance of
 * this activity.
 */
package com.aldenor.orpheodroidui.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aldenor.orpheodroidcontroller.download.bg.DownloadManager;
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager;
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.fragments.list.base.BaseStopListFragment;
import com.aldenor.orpheodroidui.menu.fragments.list.grid.StopGridFragment;
import com.aldenor.orpheodroidui.menu.fragments.news.StopNewsFragment;
import com.aldenor.orpheodroidui.menu.fragments.popup.StopPopupFragment;
import com.aldenor.orpheodroidui.menu.tab.MenuTabView;
import com.aldenor.orpheodroidui.navigation.IOrpheoActionBar;
import com.aldenor.orpheodroidui.navigation.OrpheoActionBar;
import com.aldenor.orpheodroidui.stop.slideshow.StopSlideShowActivity;

import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher. Without a stop id it shows a tab per top-level stop and the selected tab's
 * screen; with one, that stop's screen alone. The tour file is the EXTRA_TOUR_FILE extra, the
 * intent's data, or tour.xml in the external files dir; it is read once, and its assets are
 * downloaded before the first screen shows.
 */
public class MenuActivity extends FragmentActivity implements IMenuActivityCallback {

    public static final String EXTRA_TOUR_FILE = "tourFile";
    public static final String EXTRA_STOP_ID = "stopId";
    private static final String TAG = "MenuActivity";

    private final List<MenuTabView> tabs = new ArrayList<>();
    /**
     * Popups in the order they were added; the last one is on top and is the first to be closed.
     */
    private final List<Fragment> popups = new ArrayList<>();
    private Fragment screen;
    private OrpheoActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);
        actionBar = findViewById(R.id.menu_action_bar);
        // A tour loaded earlier in the process, for example by the activity that opened this one
        // through openStop, is reused without reading or downloading it again.
        if (TourMLManager.getInstance().getCurrentTour() != null) {
            showStops();
            return;
        }
        String path = getIntent().getStringExtra(EXTRA_TOUR_FILE);
        // The extra wins over the intent's data uri, whose path is then taken as a file path.
        if (path == null && getIntent().getData() != null) {
            path = getIntent().getData().getPath();
        }
        File file = path != null ? new File(path) : new File(getExternalFilesDir(null), "tour.xml");
        Tour tour;
        try {
            tour = TourMLManager.getInstance().loadTour(file);
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "Tour not loaded: " + file, e);
            // With no tour, the activity stays on its empty layout.
            return;
        }
        // The downloads run in order on one thread, so the last one's handler comes after all
        List<Asset> assets = tour.getAssetList();
        DataFilesPersistence dataPersistence = new DataFilesPersistence(this);
        for (int i = 0; i < assets.size(); i++) {
            boolean last = i == assets.size() - 1;
            // The handler runs on the download thread, so the view work is posted to the UI
            // thread. Only the last asset's handler does this, and it fires even when some sources
            // failed.
            DownloadManager.getInstance().downloadAsset(this, assets.get(i), dataPersistence, downloadAsset -> {
                if (last) {
                    runOnUiThread(this::showStops);
                }
            });
        }
        // An empty list queues no task, so nothing would call back; the stops are shown at once.
        if (assets.isEmpty()) {
            showStops();
        }
    }

    private void showStops() {
        TourMLManager tourMLManager = TourMLManager.getInstance();
        Tour tour = tourMLManager.getCurrentTour();
        String stopId = getIntent().getStringExtra(EXTRA_STOP_ID);
        // A stop opened by id shows only its screen, with no tabs. Back is offered only when
        // another activity of the task lies below this one, and it just finishes this activity.
        if (stopId != null) {
            showScreen(tourMLManager.getStop(stopId));
            actionBar.displayBack(!isTaskRoot());
            actionBar.setOnClickBackListener(v -> finish());
            return;
        }
        // The theme colours fall back to white and gray when the tour does not set them.
        int activeColor = ThemeManager.getInstance().getColor("theme_tabs_text_color", Color.WHITE);
        int inactiveColor = ThemeManager.getInstance().getColor("theme_tabs_inactive_color", Color.GRAY);
        LinearLayout tabBar = findViewById(R.id.menu_tabs);
        for (Stop stop : tourMLManager.getTopLevelStops(tour)) {
            MenuTabView tab = new MenuTabView(this);
            tab.setupTabText(stop.getTitle(), activeColor, inactiveColor);
            Asset icon = tourMLManager.getAsset(tour, stop, List.of("tab_icon"));
            if (icon != null) {
                tab.setupTabIcon(icon, tourMLManager.getAsset(tour, stop, List.of("tab_icon_inactive")));
            } else {
                tab.setupTabIcon(R.drawable.tab_icon);
            }
            tab.setOnClickListener(v -> selectTab(tab, stop));
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        if (!tabs.isEmpty()) {
            // Uses a click rather than a direct call, so the first tab goes through its own
            // listener, which selects it and shows its screen.
            tabs.get(0).performClick();
        }
    }

    private void selectTab(MenuTabView selectedTab, Stop stop) {
        for (MenuTabView tab : tabs) {
            tab.setTabSelected(tab == selectedTab);
        }
        showScreen(stop);
    }

    /**
     * By the stop's view name: a grid, a news page, or else a list.
     */
    private void showScreen(Stop stop) {
        // Case-insensitive substring match with grid checked before news, so a view named
        // "News_Grid" gets the grid.
        String view = stop.getView().toLowerCase();
        screen = withStop(view.contains("grid") ? new StopGridFragment() : view.contains("news") ? new StopNewsFragment() : new BaseStopListFragment(), stop);
        // replace drops every fragment in menu_content, popups included, so the popup list is
        // cleared to match.
        popups.clear();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_content, screen).commit();
    }

    private Fragment withStop(Fragment fragment, Stop stop) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_STOP_ID, stop.getId());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void openStop(Stop stop) {
        String view = stop.getView().toLowerCase();
        // Checked in this order, so a view named "gallery_popup" opens the slideshow.
        if (view.contains("gallery")) {
            startActivity(new Intent(this, StopSlideShowActivity.class).putExtra(EXTRA_STOP_ID, stop.getId()));
        } else if (view.contains("popup")) {
            Fragment popup = withStop(new StopPopupFragment(), stop);
            popups.add(popup);
            getSupportFragmentManager().beginTransaction().add(R.id.menu_content, popup).commit();
        } else {
            // Any other view opens another MenuActivity on that stop, which reuses the tour
            // already loaded.
            startActivity(new Intent(this, MenuActivity.class).putExtra(EXTRA_STOP_ID, stop.getId()));
        }
    }

    @Override
    public void closeLastPopUpFragment() {
        if (!popups.isEmpty()) {
            getSupportFragmentManager().beginTransaction().remove(popups.remove(popups.size() - 1)).commit();
        }
    }

    @Override
    public IOrpheoActionBar getOrpheoActionBar() {
        return actionBar;
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        // Compared by identity with the last popup, or with the screen when no popup is open.
        return fragment == (popups.isEmpty() ? screen : popups.get(popups.size() - 1));
    }
}
