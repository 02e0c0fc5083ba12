// Stand-in for uCrop's ScreenUtils (not in the served uCrop/PictureSelector builds): dp-to-px
// conversion and screen width.
package com.yalantis.ucrop.util;

import android.content.Context;

public class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
