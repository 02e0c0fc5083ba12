// Stand-in for AriesHoo UIWidget's RadiusLinearLayout (library not served): a plain LinearLayout;
// the app uses it only as a LinearLayout. No rv_* XML attributes are read.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RadiusLinearLayout extends LinearLayout {
    public RadiusLinearLayout(Context context) {
        super(context);
    }

    public RadiusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
