// Stand-in for AriesHoo UIWidget's UIAlertDialog (library not served): DividerIOSBuilder builds a
// plain android.app.AlertDialog with title, message and two buttons; the message and positive
// button colours/size are applied when the dialog is shown.
package com.aries.ui.widget.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * The message and positive-button styling waits until after super.show() because the message view
 * and the buttons exist only once the dialog is shown. A colour resource of 0 leaves that colour
 * unchanged. A text size of 0 or less leaves the message size unchanged.
 */
public class UIAlertDialog extends AlertDialog {
    private int messageColorRes;
    private float messageTextSize;
    private int positiveColorRes;

    UIAlertDialog(Context context) {
        super(context);
    }

    /** Dims what lies behind the dialog by the given amount (0..1). */
    public UIAlertDialog setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
        return this;
    }

    @Override
    public void show() {
        super.show();
        TextView message = findViewById(android.R.id.message);
        if (message != null) {
            if (messageColorRes != 0) message.setTextColor(getContext().getColor(messageColorRes));
            if (messageTextSize > 0) message.setTextSize(messageTextSize);
        }
        Button positive = getButton(BUTTON_POSITIVE);
        if (positive != null && positiveColorRes != 0) {
            positive.setTextColor(getContext().getColor(positiveColorRes));
        }
    }

    public static class DividerIOSBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageColorRes;
        private float messageTextSize;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private int positiveColorRes;

        public DividerIOSBuilder(Context context) {
            this.context = context;
        }

        public DividerIOSBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DividerIOSBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DividerIOSBuilder setMessageTextColorResource(int colorRes) {
            this.messageColorRes = colorRes;
            return this;
        }

        /** Size in sp. */
        public DividerIOSBuilder setMessageTextSize(float size) {
            this.messageTextSize = size;
            return this;
        }

        public DividerIOSBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DividerIOSBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DividerIOSBuilder setPositiveButtonTextColorResource(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public UIAlertDialog create() {
            UIAlertDialog dialog = new UIAlertDialog(context);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            dialog.messageColorRes = messageColorRes;
            dialog.messageTextSize = messageTextSize;
            dialog.positiveColorRes = positiveColorRes;
            return dialog;
        }
    }
}
