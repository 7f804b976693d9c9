/*
 * Shows the number as the dialog's message, with a call button and a cancel button; cancel has no
 * listener, so it only closes the dialog.
 */
package com.mivaro.mobile.ucwv.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.mivaro.mobile.ucwv.R;

/**
 * Asks whether to call a number that a page gives; yes opens the dialer with it.
 */
public class DialNumberDialog extends AlertDialog {

    public DialNumberDialog(final Activity activity, final String number) {
        super(activity);
        setMessage(number);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ucwv_dial_call), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL opens the dialer with "tel:" plus the number filled in; the user
                // still places the call there.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.ucwv_dial_cancel), (OnClickListener) null);
    }
}
