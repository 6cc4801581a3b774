/*
 * Closes the more-games dialog and nothing else; the dialog can appear again whenever the game
 * asks and a network is up.
 */
package net.brateto.smotor.android;

import android.app.Dialog;
import android.view.View;

final class MoreCancelClickListener implements android.view.View.OnClickListener {

    private final Dialog dialog;

    MoreCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    };
}
