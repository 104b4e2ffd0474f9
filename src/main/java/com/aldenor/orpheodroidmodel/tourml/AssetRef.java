package com.aldenor.orpheodroidmodel.tourml;

/**
 * A stop's use of an asset, such as "image" or "tab_icon".
 */
public class AssetRef {

    private final String id;
    private final String usage;

    public AssetRef(String id, String usage) {
        this.id = id;
        this.usage = usage;
    }

    public String getId() {
        return id;
    }

    public String getUsage() {
        return usage;
    }
}
