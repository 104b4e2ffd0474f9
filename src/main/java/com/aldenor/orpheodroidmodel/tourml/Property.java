/*
 * One name and value pair read from a Property element; the value is the element's text content.
 */
package com.aldenor.orpheodroidmodel.tourml;

public class Property {

    private final String name;
    private final String property;

    public Property(String name, String property) {
        this.name = name;
        this.property = property;
    }

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }
}
