/*
 * A node of the tour: its id, a view name that chooses which screen or activity shows it, a title
 * set after construction from its Title element, its own properties, and the assets it uses, each
 * with a usage.
 */
package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.List;

public class Stop {

    private final String id;
    private final String view;
    private String title;
    private final PropertySet propertySet = new PropertySet();
    private final List<AssetRef> assetRefList = new ArrayList<>();

    public Stop(String id, String view) {
        this.id = id;
        this.view = view;
    }

    public String getId() {
        return id;
    }

    public String getView() {
        return view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PropertySet getPropertySet() {
        return propertySet;
    }

    public List<AssetRef> getAssetRefList() {
        return assetRefList;
    }
}
