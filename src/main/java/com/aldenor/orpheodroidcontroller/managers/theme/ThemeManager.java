package com.aldenor.orpheodroidcontroller.managers.theme;

import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager;
import com.aldenor.orpheodroidmodel.tourml.Source;
import com.aldenor.orpheodroidmodel.tourml.Tour;

/**
 * The theme is the current tour's own property set.
 */
public class ThemeManager {

    private static final ThemeManager instance = new ThemeManager();

    public static ThemeManager getInstance() {
        return instance;
    }

    public String getPropertyString(String name) {
        Tour tour = TourMLManager.getInstance().getCurrentTour();
        return tour != null ? TourMLManager.getInstance().getProperty(tour.getPropertySet(), name) : null;
    }

    /**
     * A colour property as a packed ARGB int, or null.
     */
    public Integer getProperty(String name) {
        String value = getPropertyString(name);
        return value != null ? Integer.valueOf(value) : null;
    }

    public int getColor(String name, int defaultColor) {
        Integer color = getProperty(name);
        return color != null ? color : defaultColor;
    }

    /**
     * The property names an asset; answers the uri of its first source.
     */
    public String getAssetUri(String name) {
        String assetId = getPropertyString(name);
        TourMLManager tourMLManager = TourMLManager.getInstance();
        Source source = assetId != null ? tourMLManager.getFirstSource(tourMLManager.getAsset(tourMLManager.getCurrentTour(), assetId)) : null;
        return source != null ? source.getUri() : null;
    }
}
