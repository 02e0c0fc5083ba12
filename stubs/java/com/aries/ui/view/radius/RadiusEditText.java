// Stand-in for AriesHoo UIWidget's RadiusEditText (library not served): a plain EditText;
// the app uses it only as an EditText. No rv_* XML attributes are read.
package com.aries.ui.view.radius;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class RadiusEditText extends EditText {
    public RadiusEditText(Context context) {
        super(context);
    }

    public RadiusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
