// Stand-in for the WheelPicker library (library not served): a vertical wheel built on
// android.widget.NumberPicker that shows each item of `data` by its toString(); the picked index
// is currentItemPosition. The selected row and the other rows get their own text colours; the
// indicator draws two lines around the selected row. "Atmospheric" maps to NumberPicker's edge
// fading; "curved" (a 3D bend) has no NumberPicker counterpart and only is remembered.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class WheelPicker extends NumberPicker {
    private List<?> data = Collections.emptyList();
    private int selectedItemTextColor = 0xFF000000;
    private int itemTextColor = 0xFF888888;
    private boolean indicator;
    private boolean curved;
    private final Paint indicatorPaint = new Paint();

    public WheelPicker(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(false);
        setSelectionDividerHeight(0); // the indicator below replaces the built-in dividers
        indicatorPaint.setColor(0xFFDDDDDD);
        applyTextColors();
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
        String[] shown = new String[data.size()];
        for (int i = 0; i < shown.length; i++) shown[i] = String.valueOf(data.get(i));
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, shown.length - 1));
        setDisplayedValues(shown.length == 0 ? null : shown);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        applyTextColors();
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        applyTextColors();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setAtmospheric(boolean atmospheric) {
        setVerticalFadingEdgeEnabled(atmospheric);
    }

    public void setCurved(boolean curved) {
        this.curved = curved;
    }

    private void applyTextColors() {
        setTextColor(itemTextColor); // every row
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) ((EditText) child).setTextColor(selectedItemTextColor); // selected row
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!indicator) return;
        float density = getResources().getDisplayMetrics().density;
        float half = 24 * density; // NumberPicker keeps its selected row 48dp high, centred
        float mid = getHeight() / 2f;
        canvas.drawRect(0, mid - half - density, getWidth(), mid - half, indicatorPaint);
        canvas.drawRect(0, mid + half, getWidth(), mid + half + density, indicatorPaint);
    }
}
