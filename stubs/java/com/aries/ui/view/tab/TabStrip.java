// Part of the stand-in for AriesHoo UIWidget's tab layouts (library not served): the row of tab
// TextViews shared by CommonTabLayout and SlidingTabLayout, with an underline below the selected tab.
package com.aries.ui.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A horizontal LinearLayout of TextView tabs that keeps the selected index in current. Each select
 * recolours the titles and swaps in the selected or unselected top icon. onDraw puts an underline
 * 16dp wide and 3dp high, 2dp above the bottom, under the current tab. The underline takes the
 * theme's colorAccent, or the selected-text colour when no colour resolves.
 */
final class TabStrip extends LinearLayout {
    interface OnTabClick {
        void onTabClick(int position);
    }

    private static final int SELECTED_TEXT = 0xFF222222;
    private static final int NORMAL_TEXT = 0xFF999999;

    private final boolean equalWidth;
    private final OnTabClick onTabClick;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int[] selectedIcons;
    private int[] unselectedIcons;
    private int current;

    TabStrip(Context context, boolean equalWidth, OnTabClick onTabClick) {
        super(context);
        this.equalWidth = equalWidth;
        this.onTabClick = onTabClick;
        density = context.getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        indicatorPaint.setColor(found ? accent.data : SELECTED_TEXT);
    }

    /** Rebuilds the tabs; icon arrays may be null, an icon of 0 means none. */
    void setTabs(List<String> titles, int[] selectedIcons, int[] unselectedIcons) {
        removeAllViews();
        this.selectedIcons = selectedIcons;
        this.unselectedIcons = unselectedIcons;
        int padding = (int) (12 * density);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setMinHeight((int) (40 * density));
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick.onTabClick(position);
                }
            });
            LayoutParams lp = equalWidth
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, lp);
        }
        if (current >= titles.size()) current = 0;
        select(current);
    }

    int getCurrent() {
        return current;
    }

    void select(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT : NORMAL_TEXT);
            int[] icons = selected ? selectedIcons : unselectedIcons;
            int icon = icons != null && i < icons.length ? icons[i] : 0;
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(current);
        if (tab == null) return;
        float width = 16 * density;
        float center = (tab.getLeft() + tab.getRight()) / 2f;
        float bottom = getHeight() - 2 * density;
        canvas.drawRect(center - width / 2, bottom - 3 * density, center + width / 2, bottom, indicatorPaint);
    }
}
