/*
 * Robolectric tests of the list and grid screens. Each test builds a small tour whose parent stop
 * p has the given child stops and starts MenuActivity on p. It then waits until the RecyclerView
 * in the content container has the expected number of rows. The tests check row texts, thumbnails,
 * spacing, span sizes, cell heights and what a row click opens.
 */
package com.aldenor.orpheodroidui.menu.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence;
import com.aldenor.orpheodroidui.Host;
import com.aldenor.orpheodroidui.R;
import com.aldenor.orpheodroidui.menu.MenuActivity;
import com.aldenor.orpheodroidui.menu.fragments.list.grid.StopGridFragment;
import com.aldenor.orpheodroidui.menu.fragments.list.viewholder.BaseItemViewHolder;
import com.aldenor.orpheodroidui.menu.fragments.popup.StopPopupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The list and grid screens, opened as MenuActivity opens a stop.
 */
@RunWith(RobolectricTestRunner.class)
public class StopListsTest {

    /**
     * Builds the tour XML: a parent p with the given view, one shared asset a pointing at a sample
     * PNG, and, for each entry N, a stop sN connected from p with priority N, so the rows follow
     * argument order. An entry supplies the attributes after the id, the closing bracket of the
     * start tag and the body. For example, view="POI"><Title>Hall</Title> gives <Stop id="s0"
     * view="POI"><Title>Hall</Title></Stop>.
     */
    private static String children(String parentView, String... stops) {
        StringBuilder tour = new StringBuilder("<Stop id=\"p\" view=\"" + parentView + "\"><Title>P</Title></Stop>"
                + "<Asset id=\"a\"><Source uri=\"file:stubs/tour/hall.png\"/></Asset>");
        for (int i = 0; i < stops.length; i++) {
            // Every stop shares the same asset a, but only stops whose entry holds an AssetRef to
            // it use it.
            tour.append("<Stop id=\"s").append(i).append("\" ").append(stops[i]).append("</Stop>")
                    .append("<Connection srcId=\"p\" destId=\"s").append(i).append("\" priority=\"").append(i).append("\"/>");
        }
        return tour.toString();
    }

    /**
     * Opens MenuActivity directly on p; the RecyclerView is the content container's first child.
     * With rows 0, the wait ends as soon as that empty list is attached. If the count is never
     * reached, idleUntil stops after 200 rounds and the caller's assertions fail.
     */
    private static RecyclerView open(String content, int rows) throws Exception {
        ViewGroup screen = Host.startMenu(Host.tour(content), "p").get().findViewById(R.id.menu_content);
        Host.idleUntil(() -> screen.getChildCount() > 0 && ((RecyclerView) screen.getChildAt(0)).getChildCount() == rows);
        return (RecyclerView) screen.getChildAt(0);
    }

    /**
     * One string per row, made of the row's visible texts joined with "|"; for example, a keycode
     * label and a title give "12 - |Hall".
     */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(String.join("|", Host.texts(list.getChildAt(i))));
        }
        return texts;
    }

    @Test
    public void listShowsChildStopsAsRowsWithThumbnailsAndOpensThem() throws Exception {
        // Only s0 refers to asset a as poi_thumbnail, and the last child opens as a popup.
        RecyclerView list = open(children("list",
                "view=\"POI\"><Title>Hall</Title><AssetRef id=\"a\" usage=\"poi_thumbnail\"/>",
                "view=\"POI\"><Title>Vase</Title>",
                "view=\"POI\"><Title>Room</Title>",
                "view=\"popup\"><Title>Statue</Title>"), 4);
        // Rows are taken in layout order, so child 0 is the first stop, Hall.
        View thumbnail = list.getChildAt(0).findViewById(R.id.list_item_vignette);
        // The thumbnail shows only after the asset is downloaded and decoded in the background, so
        // the test waits for it.
        Host.idleUntil(() -> thumbnail.getVisibility() == View.VISIBLE);

        assertEquals(List.of("Hall", "Vase", "Room", "Statue"), texts(list));
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The progress bar is expected to hide once the thumbnail is in.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.list_item_progressbar).getVisibility());
        // A stop with no thumbnail asset is expected to hide its vignette entirely.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.list_item_vignette).getVisibility());
        // The 4 px gap is the divider height, set above row 1 by the margin decoration.
        assertEquals(list.getChildAt(0).getBottom() + 4, list.getChildAt(1).getTop());

        // a row bound again before its thumbnail is in shows only the stop it holds now
        BaseItemViewHolder row = (BaseItemViewHolder) list.getChildViewHolder(list.getChildAt(1));
        // row is rebound from s0 to s1 before s0's thumbnail can arrive, and next is then bound to
        // s0. Waiting until next shows s0's thumbnail gives row's earlier s0 load the same time to
        // finish; row must still hide its vignette.
        BaseItemViewHolder next = (BaseItemViewHolder) list.getChildViewHolder(list.getChildAt(2));
        DataFilesPersistence persistence = new DataFilesPersistence(list.getContext());
        row.updateUi(TourMLManager.getInstance().getStop("s0"), persistence);
        row.updateUi(TourMLManager.getInstance().getStop("s1"), persistence);
        next.updateUi(TourMLManager.getInstance().getStop("s0"), persistence);
        Host.idleUntil(() -> next.vignette.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.vignette.getVisibility());

        // Row 3 is the popup stop Statue; it is expected to open as StopPopupFragment in the same
        // activity.
        list.getChildAt(3).performClick();
        MenuActivity activity = (MenuActivity) list.getContext();
        Host.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof StopPopupFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof StopPopupFragment);
    }

    @Test
    public void rowsShowKeycodesAndGroupDescriptionsByTheirRules() throws Exception {
        String keycode = "<Property name=\"keycode\">12</Property>";
        String display = "<Property name=\"poi_display_keycode\">true</Property>";
        String description = "<Property name=\"poi_description\">&lt;b&gt;Three&lt;/b&gt; rooms</Property>";
        RecyclerView list = open(children("list",
                "view=\"POI\"><Title>Hall</Title><PropertySet>" + keycode + display + "</PropertySet>",
                "view=\"POI\"><PropertySet>" + keycode + display + "</PropertySet>",
                "view=\"POI\"><Title>Minus</Title><PropertySet><Property name=\"keycode\">-1</Property>" + display + "</PropertySet>",
                "view=\"POI Inactive\"><Title>Off</Title><PropertySet>" + keycode + display + "</PropertySet>",
                "view=\"POI Group\"><Title>Floor</Title><PropertySet>" + description + "</PropertySet>",
                "view=\"POI\"><Title>Plain</Title><PropertySet>" + keycode + description + "</PropertySet>"), 6);

        // Expected, in order: a displayed keycode adds "12 - " before the title; a row without a
        // title shows just "12"; keycode -1 shows no keycode; the POI Inactive row shows no
        // visible text, so its joined string is empty; the POI Group shows its description with
        // the HTML tags rendered away; and a POI without poi_display_keycode shows neither its
        // keycode nor its description.
        assertEquals(List.of("12 - |Hall", "12", "Minus", "", "Floor|Three rooms", "Plain"), texts(list));
    }

    @Test
    public void gridFitsTwoColumnsAndTheRowsOnScreen() throws Exception {
        String cell = "view=\"POI\"><Title>Cell</Title>";
        // Five cells in two columns: two full rows and one cell left over.
        RecyclerView grid = open(children("grid", cell, cell, cell, cell, cell), 5);
        // Cells are resized to the screen after the grid's own layout, so the test waits until the
        // first cell is shorter than half the grid.
        Host.idleUntil(() -> grid.getChildAt(0).getHeight() < grid.getHeight() / 2);
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();

        // The first four cells take one span each, and the last, odd cell takes both spans of its
        // row.
        assertEquals(List.of(1, 1, 1, 1, 2), List.of(spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(2), spans.getSpanSize(3), spans.getSpanSize(4)));
        // two rows of 5 items fit, less 20 px as not all do
        int size = (grid.getHeight() - 4) / 2 - 20;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every cell, the full-width one included, is expected to have the same height; for
            // example, an 804 px grid gives (804 - 4) / 2 - 20 = 380 px.
            assertEquals(size, grid.getChildAt(i).getHeight());
        }
        // Cells 0 and 1 share a row; the 4 px gaps are expected both between columns and between
        // rows.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals(grid.getChildAt(0).getRight() + 4, grid.getChildAt(1).getLeft());
        assertEquals(grid.getChildAt(0).getBottom() + 4, grid.getChildAt(2).getTop());
        assertTrue(((MenuActivity) grid.getContext()).getSupportFragmentManager().findFragmentById(R.id.menu_content) instanceof StopGridFragment);
    }

    @Test
    public void gridOfFourFillsTheScreenAndGridOfNoneIsEmpty() throws Exception {
        String cell = "view=\"POI\"><Title>Cell</Title>";
        RecyclerView grid = open(children("grid", cell, cell, cell, cell), 4);
        Host.idleUntil(() -> grid.getChildAt(0).getHeight() < grid.getHeight() / 2);
        // Four cells fill exactly two rows, so no 20 px is taken off; for example, an 804 px grid
        // gives (804 - 4) / 2 = 400 px.
        assertEquals((grid.getHeight() - 4) / 2, grid.getChildAt(3).getHeight());
        // With an even count, the last cell keeps a single span.
        assertEquals(1, ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup().getSpanSize(3));

        // A grid stop without children is expected to open as an empty RecyclerView without
        // failing.
        assertEquals(0, open(children("grid"), 0).getChildCount());
    }
}
