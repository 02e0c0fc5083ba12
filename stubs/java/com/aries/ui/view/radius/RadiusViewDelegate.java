// Stand-in for AriesHoo UIWidget's radius view delegate (library not served): holds the
// background colour of a Radius* view and applies it as a rounded-corner background.
package com.aries.ui.view.radius;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RadiusViewDelegate {
    private final View view;
    private int backgroundColor;

    RadiusViewDelegate(View view) {
        this.view = view;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Replaces the view's background with a rounded rectangle (4dp corners) in this colour. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
    }
}
