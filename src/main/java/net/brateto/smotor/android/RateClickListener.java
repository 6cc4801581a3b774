/*
 * Handles the rate dialog's rate button: it opens the app's store page through a market view
 * intent, stores dontshowrateagain through the shared editor so AppRater stops showing the prompt,
 * and dismisses the dialog.
 */
package net.brateto.smotor.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

final class RateClickListener implements android.view.View.OnClickListener {

    private final Context context;
    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    RateClickListener(Context context, SharedPreferences.Editor editor, Dialog dialog) {
        this.context = context;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        // The flag is stored only if a network is up at click time and an editor was given;
        // otherwise the store page still opens, but the prompt can come back on a later call.
        if (AppRater.isNetworkAvailable(context) && editor != null) {
            editor.putBoolean("dontshowrateagain", true);
            editor.commit();
        }
        dialog.dismiss();
    };
}
