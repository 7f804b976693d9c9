package com.mivaro.captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mivaro.mobile.hkebuy.R;

/**
 * Plain stand-in of the captcha (iar check) service: it shows one dialog with the texts given by
 * setDialogTextView; confirming it passes the check and hands the session token back to
 * snGetDialogResult as the solved code, cancelling it reports snCancelDialog. The dialog opens once the listener is
 * set, after init.
 */
public class SnCaptchaApp {
    private static final SnCaptchaApp INSTANCE = new SnCaptchaApp();

    private Context context;
    private String token;
    private String title = "";
    private String message = "";

    public interface SnListener {
        void snDialogSuccess();

        void snDialogClose();

        void snDialogReady();

        void snDialogOnError();

        void snCancelDialog();

        void snGetDialogResult(String result);
    }

    public static SnCaptchaApp getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String token, int width, int height, String env) {
        this.context = context;
        this.token = token;
    }

    public void setDialogTextView(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setSnListener(final SnListener listener) {
        if (context == null || token == null || token.length() == 0) {
            listener.snDialogOnError();
            return;
        }
        final String code = token;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.pub_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.snDialogSuccess();
                        listener.snGetDialogResult(code);
                        listener.snDialogClose();
                    }
                })
                .setNegativeButton(R.string.pub_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.snCancelDialog();
                        listener.snDialogClose();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
        listener.snDialogReady();
    }
}
