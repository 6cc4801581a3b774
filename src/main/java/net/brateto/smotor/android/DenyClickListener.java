/*
 * Handles the rate dialog's deny button: it stores dontshowrateagain as true, which
 * AppRater.showRateDialog checks before building the dialog, and then dismisses the dialog.
 */
package net.brateto.smotor.android;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DenyClickListener implements android.view.View.OnClickListener {

    private final SharedPreferences.Editor editor;
    private final Dialog dialog;

    DenyClickListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null editor the flag is not stored, and the prompt can return on a later call.
        if (editor != null) {
            editor.putBoolean("dontshowrateagain", true);
            editor.commit();
        }
        dialog.dismiss();
    };
}
