/*
 * Handles page callbacks for one web view. The first progress report at 80% or more can end the
 * load early and set the title, alerts become native dialogs when enabled, and file inputs open a
 * chooser. openFileChooser keeps the page's callback and the camera file name, which the host
 * reads back through getValueCallback and getFileName when the result for the chooser's request
 * code arrives. After destroy drops the context, alerts and file inputs fall back to the default
 * handling.
 */
package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.mivaro.statistics.tools.JSUCWebChromeClient;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebView;

import java.io.File;

/**
 * The page callbacks of a SuningWebView: the end of the load at 80% progress (when the web view
 * finishes there), the page's alerts as dialogs, and the page's file inputs, answered from the
 * gallery, the files or the camera (request code 1014, whose result the host hands to
 * getValueCallback).
 */
public class SNWebChromeClient extends JSUCWebChromeClient {
    public static final int REQUEST_CODE_FILE_CHOOSER = 1014;
    private Context mContext;
    private final SuningWebView mWebView;
    private SNPluginInterface mPluginInterface;
    /**
     * Off until setJSAlertEnable(true); until then alerts get the default handling.
     */
    private boolean jsAlertEnable = false;
    private ValueCallback<Uri> mValueCallback;
    /** The name of the camera's picture, under the external storage's "Suning" folder. */
    private String mFileName;

    public SNWebChromeClient(Context context, SuningWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    public void setSNpluginInterface(SNPluginInterface pluginInterface) {
        mPluginInterface = pluginInterface;
    }

    public void setJSAlertEnable(boolean enable) {
        jsAlertEnable = enable;
    }

    public ValueCallback<Uri> getValueCallback() {
        return mValueCallback;
    }

    public String getFileName() {
        return mFileName;
    }

    public void destroy() {
        mContext = null;
        mPluginInterface = null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // is80FinishedOnce lets the early finish run at most once while it stays set; for example,
        // reports of 80, 90 and 100 run it only at 80.
        if (mWebView.enableFinishWhen80Percent && newProgress >= 80 && !mWebView.is80FinishedOnce
                && !mWebView.hasDestroyed()) {
            mWebView.is80FinishedOnce = true;
            mWebView.onAfterPageLoad(view, view.getUrl());
            if (!mWebView.isFreshedTitle) {
                String title = view.getTitle();
                // A missing title, or one that is a URL (checked case-insensitively), is shown as
                // empty.
                if (title == null || title.toLowerCase().startsWith("http://") || title.toLowerCase().startsWith("https://")) {
                    title = "";
                }
                mWebView.handleTitle(title);
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // The dialog needs a live Activity; after destroy the context is null and the default
        // handler answers.
        if (!jsAlertEnable || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return super.onJsAlert(view, url, message, result);
        }
        new AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton(R.string.pub_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        // Returning true means the dialog answers the alert: confirm or cancel (for example, the
        // back key) releases the page's script.
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        if (!(mContext instanceof Activity)) {
            super.openFileChooser(uploadFile, acceptType, capture);
            return;
        }
        // Each call replaces the kept callback and file name, so only the latest chooser's result
        // can be delivered.
        mValueCallback = uploadFile;
        mFileName = System.currentTimeMillis() + ".jpg";
        File dir = new File(Environment.getExternalStorageDirectory(), "Suning");
        dir.mkdirs();
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the picture through a FileProvider URI whose authority is the package
        // name plus .fileprovider, and the write grant lets the camera app open it.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".fileprovider", new File(dir, mFileName)));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        Intent chooser = Intent.createChooser(pick, null);
        // The picker is the chooser's main choice, and the camera is offered beside it.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        ((Activity) mContext).startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
    }
}
