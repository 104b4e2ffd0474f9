package com.aldenor.orpheodroidutils;

public class Color {

    /**
     * Multiplies red, green and blue by the factor, up to 255; alpha is kept.
     */
    public static int alterColor(int color, float factor) {
        return android.graphics.Color.argb(android.graphics.Color.alpha(color),
                Math.min(255, (int) (android.graphics.Color.red(color) * factor)),
                Math.min(255, (int) (android.graphics.Color.green(color) * factor)),
                Math.min(255, (int) (android.graphics.Color.blue(color) * factor)));
    }
}
