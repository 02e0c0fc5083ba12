// Stand-in for Chuanglan Shanyan's ShanYanUIConfig (library not served): the look of the sign-in page, as the
// values given to its Builder (readable with get(name), name being the setter's name without "set") and the
// custom views added.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * build() copies the Builder's map and view list into unmodifiable ones, so later Builder calls do
 * not change a config already built. The values are only stored here, and nothing draws a sign-in
 * page from them. Two-value setters store an array under one name. addCustomView ignores its
 * finishOnClick and otherLoginButton arguments.
 */
public class ShanYanUIConfig {
    private final Map<String, Object> values;
    private final List<View> customViews;

    private ShanYanUIConfig(Builder builder) {
        values = Collections.unmodifiableMap(new HashMap<>(builder.values));
        customViews = Collections.unmodifiableList(new ArrayList<>(builder.customViews));
    }

    public Object get(String name) {
        return values.get(name);
    }

    public List<View> getCustomViews() {
        return customViews;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setNavColor(int color) { return put("NavColor", color); }
        public Builder setNavText(String text) { return put("NavText", text); }
        public Builder setNavReturnImgPath(Drawable drawable) { return put("NavReturnImgPath", drawable); }
        public Builder setNavReturnBtnWidth(int width) { return put("NavReturnBtnWidth", width); }
        public Builder setNavReturnBtnHeight(int height) { return put("NavReturnBtnHeight", height); }
        public Builder setNavReturnBtnOffsetRightX(int x) { return put("NavReturnBtnOffsetRightX", x); }
        public Builder setLogoImgPath(Drawable drawable) { return put("LogoImgPath", drawable); }
        public Builder setLogoOffsetY(int y) { return put("LogoOffsetY", y); }
        public Builder setLogoHidden(boolean hidden) { return put("LogoHidden", hidden); }
        public Builder setNumberColor(int color) { return put("NumberColor", color); }
        public Builder setNumFieldOffsetY(int y) { return put("NumFieldOffsetY", y); }
        public Builder setNumberSize(int size) { return put("NumberSize", size); }
        public Builder setLogBtnText(String text) { return put("LogBtnText", text); }
        public Builder setLogBtnTextColor(int color) { return put("LogBtnTextColor", color); }
        public Builder setLogBtnImgPath(Drawable drawable) { return put("LogBtnImgPath", drawable); }
        public Builder setLogBtnOffsetY(int y) { return put("LogBtnOffsetY", y); }
        public Builder setLogBtnTextSize(int size) { return put("LogBtnTextSize", size); }
        public Builder setLogBtnHeight(int height) { return put("LogBtnHeight", height); }
        public Builder setLogBtnWidth(int width) { return put("LogBtnWidth", width); }
        public Builder setAppPrivacyOne(String name, String url) { return put("AppPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("AppPrivacyColor", new int[]{baseColor, linkColor}); }
        public Builder setCheckBoxHidden(boolean hidden) { return put("CheckBoxHidden", hidden); }
        public Builder setPrivacyOffsetGravityLeft(boolean left) { return put("PrivacyOffsetGravityLeft", left); }
        public Builder setPrivacyOffsetBottomY(int y) { return put("PrivacyOffsetBottomY", y); }
        public Builder setSloganHidden(boolean hidden) { return put("SloganHidden", hidden); }

        /** The click listener, if any, is set on the view itself. */
        public Builder addCustomView(View view, boolean finishOnClick, boolean otherLoginButton,
                                     View.OnClickListener listener) {
            if (listener != null) view.setOnClickListener(listener);
            customViews.add(view);
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
