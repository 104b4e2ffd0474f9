/*
 * Filled by TourMLManager.loadTour as it reads the file. Each list keeps the file's order, stops
 * and assets are found in their lists by id, and the connections hold the stop tree.
 */
package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.List;

/**
 * A tour file's content. Its own property set is the theme.
 */
public class Tour {

    private final PropertySet propertySet = new PropertySet();
    private final List<Stop> stopList = new ArrayList<>();
    private final List<Asset> assetList = new ArrayList<>();
    private final List<Connection> connectionList = new ArrayList<>();

    public PropertySet getPropertySet() {
        return propertySet;
    }

    public List<Stop> getStopList() {
        return stopList;
    }

    public List<Asset> getAssetList() {
        return assetList;
    }

    public List<Connection> getConnectionList() {
        return connectionList;
    }
}
