// Stand-in for AriesHoo UIWidget's UIActionSheetDialog (library not served): ListSheetBuilder
// builds a bottom dialog listing the items of a string array, with an optional title and a
// cancel row; tapping an item calls the listener with its position and closes the sheet.
package com.aries.ui.widget.action.sheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ListSheetBuilder builds a full-width dialog pinned to the bottom with a transparent window. It
 * holds a scrollable rounded white box with an optional grey title row that takes no taps, then
 * one row per item, then an optional separate rounded cancel row. An item tap calls the listener
 * and then dismisses the dialog. The cancel row calls cancel(). Only the row minimum height and
 * the gap above the cancel row can be set.
 */
public class UIActionSheetDialog extends Dialog {

    public interface OnItemClickListener {
        void onClick(UIActionSheetDialog dialog, View itemView, int position);
    }

    UIActionSheetDialog(Context context) {
        super(context);
    }

    /** Dims what lies behind the sheet by the given amount (0..1). */
    public UIActionSheetDialog setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
        return this;
    }

    public static class ListSheetBuilder {
        private final Context context;
        private CharSequence[] items = new CharSequence[0];
        private CharSequence title;
        private CharSequence cancel;
        private int itemsMinHeight;
        private int cancelMarginTop;
        private OnItemClickListener listener;

        public ListSheetBuilder(Context context) {
            this.context = context;
        }

        public ListSheetBuilder addItems(int arrayRes) {
            items = context.getResources().getTextArray(arrayRes);
            return this;
        }

        public ListSheetBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ListSheetBuilder setCancel(int stringRes) {
            this.cancel = context.getText(stringRes);
            return this;
        }

        /** Minimum height of each row, in px. */
        public ListSheetBuilder setItemsMinHeight(int px) {
            this.itemsMinHeight = px;
            return this;
        }

        /** Gap above the cancel row, in px. */
        public ListSheetBuilder setCancelMarginTop(int px) {
            this.cancelMarginTop = px;
            return this;
        }

        public ListSheetBuilder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public UIActionSheetDialog create() {
            final UIActionSheetDialog dialog = new UIActionSheetDialog(context);
            float density = context.getResources().getDisplayMetrics().density;
            int margin = (int) (8 * density);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(margin, 0, margin, margin);

            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackground(roundBox(density));
            if (title != null) {
                TextView titleView = row(title, 0xFF999999, 13);
                titleView.setClickable(false);
                list.addView(titleView);
            }
            for (int i = 0; i < items.length; i++) {
                final int position = i;
                TextView item = row(items[i], 0xFF222222, 16);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onClick(dialog, v, position);
                        dialog.dismiss();
                    }
                });
                list.addView(item);
            }
            ScrollView scroll = new ScrollView(context);
            scroll.addView(list);
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

            if (cancel != null) {
                TextView cancelView = row(cancel, 0xFF222222, 16);
                cancelView.setBackground(roundBox(density));
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = cancelMarginTop;
                root.addView(cancelView, lp);
            }

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
            return dialog;
        }

        private TextView row(CharSequence text, int color, int sizeSp) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setTextColor(color);
            row.setTextSize(sizeSp);
            row.setGravity(Gravity.CENTER);
            row.setMinHeight(itemsMinHeight);
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TypedValue ripple = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)
                    && ripple.resourceId != 0) {
                row.setForeground(context.getDrawable(ripple.resourceId));
            }
            row.setClickable(true);
            return row;
        }

        private static GradientDrawable roundBox(float density) {
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setCornerRadius(12 * density);
            return box;
        }
    }
}
