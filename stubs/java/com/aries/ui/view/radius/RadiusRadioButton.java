// Stand-in for AriesHoo UIWidget's RadiusRadioButton (library not served): a plain RadioButton;
// the app uses it only as a RadioButton. No rv_* XML attributes are read.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadiusRadioButton extends RadioButton {
    public RadiusRadioButton(Context context) {
        super(context);
    }

    public RadiusRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
