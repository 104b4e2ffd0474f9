/*
 * Holds the one tour the app works on and answers lookups about it. loadTour streams the tour file
 * through an XmlPullParser and builds a Tour with its stops, assets, connections and property
 * sets, and only then makes it the current tour. The other methods read either a given Tour or
 * that current one. Stops form a tree through Connections: top-level stops are those that no
 * connection points to, and a stop's children come from its outgoing connections. Properties are
 * strings, turned into booleans or ints on request.
 */
package com.aldenor.orpheodroidcontroller.managers.tourml;

import android.util.Xml;

import com.aldenor.orpheodroidmodel.tourml.Asset;
import com.aldenor.orpheodroidmodel.tourml.AssetRef;
import com.aldenor.orpheodroidmodel.tourml.Connection;
import com.aldenor.orpheodroidmodel.tourml.Property;
import com.aldenor.orpheodroidmodel.tourml.PropertySet;
import com.aldenor.orpheodroidmodel.tourml.Source;
import com.aldenor.orpheodroidmodel.tourml.Stop;
import com.aldenor.orpheodroidmodel.tourml.Tour;
import com.aldenor.orpheodroidutils.slideshow.Image;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the tour file and answers questions about the current tour: its stops, their properties
 * and their assets.
 */
public class TourMLManager {

    private static final TourMLManager instance = new TourMLManager();

    /**
     * Null until loadTour succeeds; a load that throws leaves the previous tour in place.
     */
    private Tour currentTour;

    public static TourMLManager getInstance() {
        return instance;
    }

    public Tour getCurrentTour() {
        return currentTour;
    }

    /**
     * Parses the tour file and makes it the current tour. A Property belongs to the innermost
     * Asset, Stop or Tour around it.
     */
    public Tour loadTour(File file) throws IOException, XmlPullParserException {
        Tour tour = new Tour();
        // The stop and asset being read, or null outside their tags; they decide where Title,
        // AssetRef, Source and Property go.
        Stop stop = null;
        Asset asset = null;
        try (InputStream in = new FileInputStream(file)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // End tags are handled here, before the START_TAG filter below would skip them.
                if (event == XmlPullParser.END_TAG && parser.getName().equals("Stop")) {
                    stop = null;
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("Asset")) {
                    asset = null;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "Stop":
                        // Stops are kept in file order, which the top-level list and the tab order
                        // follow.
                        stop = new Stop(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "view"));
                        tour.getStopList().add(stop);
                        break;
                    case "Title":
                        stop.setTitle(parser.nextText());
                        break;
                    case "AssetRef":
                        stop.getAssetRefList().add(new AssetRef(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "usage")));
                        break;
                    case "Asset":
                        asset = new Asset(parser.getAttributeValue(null, "id"));
                        tour.getAssetList().add(asset);
                        break;
                    case "Source":
                        asset.getSourceList().add(new Source(parser.getAttributeValue(null, "uri")));
                        break;
                    case "Connection":
                        // A priority attribute that is not an int throws NumberFormatException,
                        // which loadTour does not catch.
                        tour.getConnectionList().add(new Connection(parser.getAttributeValue(null, "srcId"),
                                parser.getAttributeValue(null, "destId"), Integer.parseInt(parser.getAttributeValue(null, "priority"))));
                        break;
                    case "Property":
                        // The asset is checked first, so a Property inside an Asset that sits
                        // inside a Stop goes to the asset.
                        PropertySet set = asset != null ? asset.getPropertySet() : stop != null ? stop.getPropertySet() : tour.getPropertySet();
                        // nextText consumes the element's text up to its end tag, so the value is
                        // the Property's text content.
                        set.getList().add(new Property(parser.getAttributeValue(null, "name"), parser.nextText()));
                        break;
                    default:
                        break;
                }
            }
        }
        // Set only after the whole file has parsed, so a failed parse never leaves a half-built
        // tour current.
        currentTour = tour;
        return tour;
    }

    public Stop getStop(String id) {
        // Searches the current tour and returns the first stop with that id, or null if none has
        // it.
        for (Stop stop : currentTour.getStopList()) {
            if (stop.getId().equals(id)) {
                return stop;
            }
        }
        return null;
    }

    /**
     * The stops that no Connection points to, in tour order.
     */
    public List<Stop> getTopLevelStops(Tour tour) {
        // A copy, so the tour's own stop list is not changed. Example: stops A, B and C with
        // connections A→B and A→C leave just A.
        List<Stop> stops = new ArrayList<>(tour.getStopList());
        for (Connection connection : tour.getConnectionList()) {
            stops.removeIf(stop -> stop.getId().equals(connection.getDestId()));
        }
        return stops;
    }

    /**
     * The stops that the given stop's Connections point to, by ascending priority.
     */
    public List<Stop> getChildStops(Tour tour, Stop parent) {
        List<Connection> connections = new ArrayList<>();
        for (Connection connection : tour.getConnectionList()) {
            if (connection.getSrcId().equals(parent.getId())) {
                connections.add(connection);
            }
        }
        // List.sort is stable, so connections of equal priority keep their file order.
        connections.sort(Comparator.comparingInt(Connection::getPriority));
        List<Stop> stops = new ArrayList<>();
        for (Connection connection : connections) {
            // Destinations are looked up in the current tour through getStop, and a destId that
            // names no stop is dropped.
            Stop stop = getStop(connection.getDestId());
            if (stop != null) {
                stops.add(stop);
            }
        }
        return stops;
    }

    /**
     * The value of the first property with that name, or null.
     */
    public String getProperty(PropertySet propertySet, String name) {
        for (Property property : propertySet.getList()) {
            if (property.getName().equals(name)) {
                return property.getProperty();
            }
        }
        return null;
    }

    public String getProperty(Stop stop, String name) {
        return getProperty(stop.getPropertySet(), name);
    }

    public boolean isProperty(Stop stop, String name) {
        // The match ignores case, so "TRUE" counts; a missing property gives false.
        return "true".equalsIgnoreCase(getProperty(stop, name));
    }

    public Integer getIntProperty(Stop stop, String name) {
        String value = getProperty(stop, name);
        // A value that is not a decimal int throws NumberFormatException; a missing one gives
        // null.
        return value != null ? Integer.valueOf(value) : null;
    }

    /**
     * Colours are decimal packed ARGB ints, for example "-16777216" for opaque black.
     */
    public Integer getColorProperty(Stop stop, String name) {
        return getIntProperty(stop, name);
    }

    public Asset getAsset(Tour tour, String id) {
        for (Asset asset : tour.getAssetList()) {
            if (asset.getId().equals(id)) {
                return asset;
            }
        }
        return null;
    }

    /**
     * The asset of the stop's first AssetRef whose usage is the earliest in the given list.
     */
    public Asset getAsset(Tour tour, Stop stop, List<String> usages) {
        // Usages form the outer loop, so their order wins over the stop's ref order. For usages
        // [a, b] and refs [b→X, a→Y] the answer is Y. The first matching ref decides even when its
        // id names no asset, and the answer is then null.
        for (String usage : usages) {
            for (AssetRef assetRef : stop.getAssetRefList()) {
                if (usage.equals(assetRef.getUsage())) {
                    return getAsset(tour, assetRef.getId());
                }
            }
        }
        return null;
    }

    public Source getSource(Tour tour, Stop stop, String usage) {
        // Null when no ref has that usage or when the asset has no source.
        return getFirstSource(getAsset(tour, stop, List.of(usage)));
    }

    public Source getFirstSource(Asset asset) {
        return asset != null && !asset.getSourceList().isEmpty() ? asset.getSourceList().get(0) : null;
    }

    /**
     * One image per asset that the stop uses as "image", with no bitmap yet.
     */
    public List<Image> getImages(Tour tour, Stop stop) {
        List<Image> images = new ArrayList<>();
        for (AssetRef assetRef : stop.getAssetRefList()) {
            Asset asset = getAsset(tour, assetRef.getId());
            // Refs are kept in stop order. A ref whose id names no asset is skipped, and the
            // description is null when the asset has none.
            if ("image".equals(assetRef.getUsage()) && asset != null) {
                images.add(new Image(asset.getId(), getProperty(asset.getPropertySet(), "description")));
            }
        }
        return images;
    }
}
