/*
 * One downloadable copy of an asset, known only by its uri.
 */
package com.aldenor.orpheodroidmodel.tourml;

public class Source {

    private final String uri;

    public Source(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
