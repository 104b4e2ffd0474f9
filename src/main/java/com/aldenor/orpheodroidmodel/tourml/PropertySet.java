/*
 * Properties of a tour, stop or asset, in file order.
 */
package com.aldenor.orpheodroidmodel.tourml;

import java.util.ArrayList;
import java.util.List;

public class PropertySet {

    private final List<Property> list = new ArrayList<>();

    public List<Property> getList() {
        return list;
    }
}
