/*
 * Closes the rate dialog without writing any preference, so the prompt can appear again on a later
 * call.
 */
package net.brateto.smotor.android;

import android.app.Dialog;
import android.view.View;

final class LaterClickListener implements android.view.View.OnClickListener {

    private final Dialog dialog;

    LaterClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    };
}
