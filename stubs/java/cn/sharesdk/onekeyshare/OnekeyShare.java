// Stand-in for ShareSDK's OnekeyShare (library not served): a share-service stand-in with no share panel or
// network. show(context) records what would be shared in the static lastShown.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    /** The share last passed to show(), or null. */
    public static volatile OnekeyShare lastShown;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;

    public void setTitle(String title) { this.title = title; }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

    public void setText(String text) { this.text = text; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setUrl(String url) { this.url = url; }

    public String getTitle() { return title; }

    public String getTitleUrl() { return titleUrl; }

    public String getText() { return text; }

    public String getImageUrl() { return imageUrl; }

    public String getUrl() { return url; }

    public void show(Context context) {
        OnekeyShare shown = new OnekeyShare();
        shown.title = title;
        shown.titleUrl = titleUrl;
        shown.text = text;
        shown.imageUrl = imageUrl;
        shown.url = url;
        lastShown = shown;
    }
}
