// Stand-in for JPush's NotificationMessage (library not served): the fields of a push notification.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** Extras as a JSON object string. */
    public String notificationExtras;
    public int notificationStyle;
    public String notificationBigPicPath;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + ", style=" + notificationStyle
                + ", bigPicPath=" + notificationBigPicPath + "}";
    }
}
