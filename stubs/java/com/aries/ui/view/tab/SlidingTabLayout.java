// Stand-in for AriesHoo UIWidget's SlidingTabLayout (library not served): a horizontally
// scrolling row of title tabs bound to a ViewPager. Tapping a tab moves the pager, swiping the
// pager moves the selection. No tl_* XML attributes are read.
package com.aries.ui.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

import com.aries.ui.view.tab.listener.OnTabSelectListener;

import java.util.Arrays;
import java.util.Collections;

public class SlidingTabLayout extends HorizontalScrollView {
    private final TabStrip strip;
    private ViewPager viewPager;
    private OnTabSelectListener listener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectAndReveal(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context, false, new TabStrip.OnTabClick() {
            @Override
            public void onTabClick(int position) {
                if (position == strip.getCurrent()) {
                    if (listener != null) listener.onTabReselect(position);
                } else {
                    if (viewPager != null) viewPager.setCurrentItem(position);
                    selectAndReveal(position);
                    if (listener != null) listener.onTabSelect(position);
                }
            }
        });
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** One tab per title (null means none); titles are matched to pages by position. */
    public void setViewPager(ViewPager pager, String[] titles) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        strip.setTabs(titles == null ? Collections.<String>emptyList() : Arrays.asList(titles), null, null);
        pager.addOnPageChangeListener(pageListener);
        if (pager.getCurrentItem() < strip.getChildCount()) selectAndReveal(pager.getCurrentItem());
    }

    public int getCurrentTab() {
        return strip.getCurrent();
    }

    /** Selects the tab and moves the bound pager to the same page. */
    public void setCurrentTab(int position) {
        if (position < 0 || position >= strip.getChildCount()) return;
        if (viewPager != null) viewPager.setCurrentItem(position);
        selectAndReveal(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void selectAndReveal(int position) {
        if (position < 0 || position >= strip.getChildCount()) return;
        strip.select(position);
        final View tab = strip.getChildAt(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
            }
        });
    }
}
