// Stand-in for the XPopup library's popup base (library not served): a full-window FrameLayout
// shown in its own Dialog. On first show it inflates getImplLayoutId() as popupContentView and
// calls onCreate; then onShow, and onDismiss when the dialog closes. A tap outside the content
// or Back dismisses it. getMaxHeight() > 0 caps the content height.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private View popupContentView;
    private Dialog dialog;
    private boolean hasShadowBg = true;
    private boolean moveUpToKeyboard = true;
    View atView;

    public BasePopupView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    protected abstract int getImplLayoutId();

    /** Called once, after the content is inflated. */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Maximum content height in px; 0 means no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Gravity of the content inside the window. */
    int contentGravity() {
        return android.view.Gravity.CENTER;
    }

    public View getPopupContentView() {
        return popupContentView;
    }

    /** Set by XPopup.Builder. */
    public void setPopupOptions(boolean hasShadowBg, View atView, boolean moveUpToKeyboard) {
        this.hasShadowBg = hasShadowBg;
        this.atView = atView;
        this.moveUpToKeyboard = moveUpToKeyboard;
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) return this;
        boolean first = popupContentView == null;
        if (first) {
            popupContentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            LayoutParams lp = (LayoutParams) popupContentView.getLayoutParams();
            lp.gravity = contentGravity();
            popupContentView.setClickable(true); // taps on the content must not dismiss
            addView(popupContentView, lp);
        }
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        setBackgroundColor(hasShadowBg ? 0x80000000 : Color.TRANSPARENT);

        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(moveUpToKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                BasePopupView.this.onDismiss();
            }
        });
        if (first) onCreate();
        dialog.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int max = getMaxHeight();
        View content = popupContentView;
        if (max > 0 && content != null && content.getMeasuredHeight() > max) {
            content.measure(
                    MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
        }
    }
}
