package com.aldenor.orpheodroidutils;

import android.content.Context;

public class StringFormat {

    /**
     * An HTML page showing the content at the given font size (px) and padding (px).
     */
    public static String embbedHTMLString(String content, int fontSize, int padding, Context context) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style type=\"text/css\">"
                + "body{margin:0px;padding:" + padding + "px;font-size:" + fontSize + "px;}"
                + "</style></head><body>" + (content != null ? content : "") + "</body></html>";
    }
}
