/*
 * Builds a send intent with a store link for the app and opens the system chooser on the UI
 * thread, posted by AndroidLauncher.share. When the activity's screenshot field points to a file
 * that exists, it goes as a JPEG stream along with the text; otherwise only the text is sent, with
 * the app name as subject in both cases.
 */
package net.brateto.smotor.android;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Display the Android share UX, taking GameEvent data from the game and pushing
 * it to the UI thread.
 *
 */
final class ShareRunnable implements Runnable {
    final AndroidLauncher activity;

    ShareRunnable(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String shareText = activity.getString(R.string.app_name) + " " + activity.getString(R.string.share_string) + "\nhttp://play.google.com/store/apps/details?id=" + activity.getPackageName();
        File sharefile = null;

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // Both checks are needed: the field may be unset, and a set field may name a file that is
        // no longer there.
        if (activity.screenshot != null && activity.screenshot.exists()) {
            intent.setType("image/jpeg");
            sharefile = activity.screenshot;
            Uri uri = Uri.fromFile(sharefile);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, "" + shareText);
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "" + shareText);
            intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        }
        // The chooser makes the user pick a target app each time instead of going straight to a
        // default handler.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_title)));
    }
}
