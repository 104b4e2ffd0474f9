/*
 * A TextView that also takes one of the app's FontSize values, applied in sp units so the text
 * follows the user's font scale setting.
 */
package com.aldenor.orpheodroidui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class OrpheoTextView extends TextView {

    public OrpheoTextView(Context context) {
        super(context);
    }

    public OrpheoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(FontSize fontSize) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.getSize());
    }
}
