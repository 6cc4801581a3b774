package net.brateto.smotor.android;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store's list of the publisher's games, named by the package's domain, and closes the
 * dialog.
 */
final class MoreOkClickListener implements android.view.View.OnClickListener {

    private final Context context;
    private final Dialog dialog;

    MoreOkClickListener(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getPackageName().split("\\.")[1])));
        dialog.dismiss();
    };
}
