// Stand-in for the XPopup library's AttachPopupView (library not served): a popup whose content
// is placed just below the anchor view given to XPopup.Builder.atView (above it if there is no
// room below), aligned to the anchor's left edge or, near the right edge, to its right edge.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = getPopupContentView();
        if (atView == null || content == null) return;
        int[] anchor = new int[2];
        int[] self = new int[2];
        atView.getLocationOnScreen(anchor);
        getLocationOnScreen(self);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int x = anchor[0] - self[0];
        if (x + w > getWidth()) x = x + atView.getWidth() - w;
        int y = anchor[1] - self[1] + atView.getHeight();
        if (y + h > getHeight()) y = anchor[1] - self[1] - h;
        x = Math.max(0, x);
        y = Math.max(0, y);
        content.layout(x, y, x + w, y + h);
    }
}
