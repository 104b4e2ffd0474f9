package com.aldenor.orpheodroidui;

/**
 * The text sizes of the app, in sp.
 */
public enum FontSize {
    H6(20), subtitle1(16), body1(16), caption(12);

    private final float size;

    FontSize(float size) {
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    @Override
    public String toString() {
        return name() + " " + size + "sp";
    }
}
