/*
 * A tour item to download: its id, its sources in file order (lookups use the first one), and its
 * own properties, such as a description.
 */
package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.List;

public class Asset {

    private final String id;
    private final List<Source> sourceList = new ArrayList<>();
    private final PropertySet propertySet = new PropertySet();

    public Asset(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<Source> getSourceList() {
        return sourceList;
    }

    public PropertySet getPropertySet() {
        return propertySet;
    }
}
