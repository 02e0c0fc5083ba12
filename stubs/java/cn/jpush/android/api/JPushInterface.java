// Stand-in for JPush's JPushInterface (library not served): a local push service with no network. The
// registration id is a random id made once per install and kept in SharedPreferences; the channel and the
// default notification builder are recorded.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static volatile String channel;
    private static volatile BasicPushNotificationBuilder defaultBuilder;

    private JPushInterface() {
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static void setChannel(Context context, String channel) {
        JPushInterface.channel = channel;
    }

    /** The channel last given to setChannel, or null. */
    public static String getChannel() {
        return channel;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /** The builder last given to setDefaultPushNotificationBuilder, or null. */
    public static BasicPushNotificationBuilder getDefaultPushNotificationBuilder() {
        return defaultBuilder;
    }
}
