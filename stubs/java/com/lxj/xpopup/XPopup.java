// Stand-in for the XPopup library's entry point (library not served): XPopup.Builder collects the
// popup options (shadow, anchor view, keyboard handling) and hands them to a custom popup.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private boolean hasShadowBg = true;
        private View atView;
        private boolean moveUpToKeyboard = true;

        public Builder(Context context) {
            // The popup shows with its own context; the builder needs none.
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            this.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public Builder moveUpToKeyboard(boolean moveUpToKeyboard) {
            this.moveUpToKeyboard = moveUpToKeyboard;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.setPopupOptions(hasShadowBg, atView, moveUpToKeyboard);
            return popup;
        }
    }
}
