/*
 * Builds the rate-the-game and more-games dialogs in code, each a vertical list of a message and
 * buttons whose listeners close the dialog. The rate dialog is skipped once the dontshowrateagain
 * preference is true, a value written by the rate and deny listeners through a shared editor, and
 * both dialogs appear only while a network connection is active.
 */
package net.brateto.smotor.android;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppRater {
    /**
     * Static, so once the stored flag has been seen, later calls in the same process return
     * without reading preferences.
     */
    static boolean rateDismissed = false;

    public static void showRateDialog(Context context) {
        if (rateDismissed)
            return;
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowrateagain", false)) {
            rateDismissed = true;
            return;
        }
        // Without a connection the method returns before building anything, so nothing is
        // committed either.
        if (!isNetworkAvailable(context))
            return;

        // One editor is shared by the rate and deny listeners, which each commit it themselves.
        final SharedPreferences.Editor editor = prefs.edit();

        // show rate dialog if conditions match
        if (isNetworkAvailable(context)) {
            final Dialog dialog = new Dialog(context);
            dialog.setTitle(context.getString(R.string.rate) + "" + context.getString(R.string.app_name) + " Game?");

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(context);
            tv.setText(context.getString(R.string.rateinfo1) + context.getString(R.string.app_name) + context.getString(R.string.rateinfo2));
            tv.setWidth(240);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);

            Button b1 = new Button(context);
            b1.setText(context.getString(R.string.rate) + "" + context.getString(R.string.app_name));
            b1.setOnClickListener(new RateClickListener(context, editor, dialog));
            ll.addView(b1);

            Button b2 = new Button(context);
            b2.setText(context.getString(R.string.ratelater));
            b2.setOnClickListener(new LaterClickListener(dialog));
            ll.addView(b2);

            Button b3 = new Button(context);
            b3.setText(context.getString(R.string.ratedeny));
            b3.setOnClickListener(new DenyClickListener(editor, dialog));
            ll.addView(b3);

            dialog.setContentView(ll);
            dialog.show();
        }

        // Runs right after the dialog is shown, before any button is pressed, so at this point
        // there are no pending edits to write.
        editor.commit();
    }
    
    public static void showMoreDialog(Context context) {

        // show more games dialog if connected
        if (isNetworkAvailable(context)) {
            final Dialog dialog = new Dialog(context);
            dialog.setTitle(context.getString(R.string.more));

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(context);
            tv.setText(context.getString(R.string.moreinfo));
            tv.setWidth(240);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);

            Button b1 = new Button(context);
            b1.setText(context.getString(R.string.more_ok));
            b1.setOnClickListener(new MoreOkClickListener(context, dialog));
            ll.addView(b1);

            Button b3 = new Button(context);
            b3.setText(context.getString(R.string.more_deny));
            b3.setOnClickListener(new MoreCancelClickListener(dialog));
            ll.addView(b3);

            dialog.setContentView(ll);
            dialog.show();
        }
        
    }    

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        return (info != null && info.isConnected());
    }
   
   
    

}
