// Stand-in for AriesHoo UIWidget's CommonTabLayout (library not served): a fixed row of equally
// wide tabs built from CustomTabEntity items, with currentTab and an OnTabSelectListener.
// No tl_* XML attributes are read.
package com.aries.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aries.ui.view.tab.listener.CustomTabEntity;
import com.aries.ui.view.tab.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout holding one equal-width TabStrip. Tapping a tab other than the current one selects
 * it and then calls onTabSelect. Tapping the current tab only calls onTabReselect. setCurrentTab
 * ignores positions out of range.
 */
public class CommonTabLayout extends FrameLayout {
    private final TabStrip strip;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new TabStrip(context, true, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                if (position == strip.getCurrent()) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    strip.select(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            }
        });
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        List<String> titles = new ArrayList<>();
        int[] selected = new int[tabs.size()];
        int[] unselected = new int[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            CustomTabEntity tab = tabs.get(i);
            titles.add(tab.getTabTitle());
            selected[i] = tab.getTabSelectedIcon();
            unselected[i] = tab.getTabUnselectedIcon();
        }
        strip.setTabs(titles, selected, unselected);
    }

    public int getCurrentTab() {
        return strip.getCurrent();
    }

    /** Moves the selection without calling the listener. */
    public void setCurrentTab(int position) {
        if (position >= 0 && position < strip.getChildCount()) strip.select(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
