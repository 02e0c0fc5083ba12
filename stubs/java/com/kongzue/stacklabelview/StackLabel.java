// Stand-in for the StackLabelView library's StackLabel (library not served): a flow layout of
// TextView labels that wrap onto new lines. Labels come from setLabels or from the layout's
// android:entries string array. In select mode a tap selects that one label. Every tap goes to
// the OnLabelClickListener with the label's index, view and text.
package com.kongzue.stacklabelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onMeasure and onLayout wrap labels by the same rule: a label that is not first on its line
 * starts a new line when its right edge would pass the inner width, and labels and lines are kept
 * apart by dp(8). For example, at density 1 with a 300 px inner width and labels 120 and 200 px
 * wide, the second label would start at 128 and end at 328, so it wraps. Selection is held as
 * label text, so equal labels are styled selected together, and refreshStyles rebuilds every
 * background after setLabels, setSelectMode or a tap in select mode.
 */
public class StackLabel extends ViewGroup {

    public interface OnLabelClickListener {
        void onClick(int index, View v, String s);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int NORMAL_BG = 0xFFF5F5F5;
    private static final int NORMAL_TEXT = 0xFF333333;
    private static final int SELECTED_BG = 0xFF222222;
    private static final int SELECTED_TEXT = 0xFFFFFFFF;

    private final List<String> labels = new ArrayList<>();
    private final List<String> selected = new ArrayList<>();
    private boolean selectMode;
    private OnLabelClickListener listener;
    private final int spacing;

    public StackLabel(Context context) {
        this(context, null);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
        int entries = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "entries", 0);
        if (entries != 0) setLabels(Arrays.asList(context.getResources().getStringArray(entries)));
    }

    public void setLabels(List<String> newLabels) {
        labels.clear();
        labels.addAll(newLabels);
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            final TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setPadding(dp(12), dp(6), dp(12), dp(6));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        selected.clear();
                        selected.add(labels.get(index));
                        refreshStyles();
                    }
                    if (listener != null) listener.onClick(index, label, labels.get(index));
                }
            });
            addView(label);
        }
        refreshStyles();
    }

    /** Turns tap-to-select on or off; `selectedLabels` are the labels shown selected now. */
    public void setSelectMode(boolean selectMode, List<String> selectedLabels) {
        this.selectMode = selectMode;
        selected.clear();
        if (selectedLabels != null) selected.addAll(selectedLabels);
        refreshStyles();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    private void refreshStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            boolean on = selectMode && selected.contains(labels.get(i));
            label.setSelected(on);
            label.setTextColor(on ? SELECTED_TEXT : NORMAL_TEXT);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(on ? SELECTED_BG : NORMAL_BG);
            bg.setCornerRadius(dp(4));
            label.setBackground(bg);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
