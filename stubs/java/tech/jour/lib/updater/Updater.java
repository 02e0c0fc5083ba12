// Stand-in for the jour Updater library's Updater (library not served): register(activity) keeps the dialog texts
// for that activity; showDialog(activity, url) shows an AlertDialog with them, and its positive button opens the
// URL with ACTION_VIEW (no download here).
package tech.jour.lib.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;
import java.util.WeakHashMap;

public class Updater {
    private static final Map<Activity, Updater> REGISTERED = new WeakHashMap<>();

    private String dialogTitle;
    private String dialogMessage;
    private String negativeButton;
    private String positiveButton;
    private String downloadDesc;
    private String downloadTitle;
    private boolean forceUpdate;

    public static Updater register(Activity activity) {
        Updater updater = new Updater();
        REGISTERED.put(activity, updater);
        return updater;
    }

    public static void showDialog(final Activity activity, final String url) {
        Updater updater = REGISTERED.get(activity);
        if (updater == null) updater = new Updater();
        if (activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updater.dialogTitle)
                .setMessage(updater.dialogMessage)
                .setCancelable(!updater.forceUpdate)
                .setPositiveButton(updater.positiveButton != null ? updater.positiveButton : "OK", (dialog, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                        // nothing on the device can open the link
                    }
                });
        if (updater.negativeButton != null) {
            builder.setNegativeButton(updater.negativeButton, (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    public void setDialogTitle(String title) { dialogTitle = title; }

    public void setDialogMessage(String message) { dialogMessage = message; }

    public void setNegativeButton(String text) { negativeButton = text; }

    public void setPositiveButton(String text) { positiveButton = text; }

    /** Kept for the download notification of a real updater; no download happens here. */
    public void setDownloadDesc(String desc) { downloadDesc = desc; }

    /** Kept for the download notification of a real updater; no download happens here. */
    public void setDownloadTitle(String title) { downloadTitle = title; }

    /** A forced update's dialog cannot be cancelled with back or an outside tap. */
    public void setForceUpdate(boolean force) { forceUpdate = force; }
}
