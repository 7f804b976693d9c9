/*
 * Shows a dialog anchored at the bottom of the screen that loads a given URL into a WebView and
 * closes through its own button, recording a click event chosen by the source string. The
 * constructor only stores the context, URL and source. The view is built in onCreate, which the
 * Dialog calls when it is first shown.
 */
package com.mivaro.mobile.login.custom.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.mivaro.mobile.ebuy.snsdk.statistics.WebviewStatisticsUtils;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 弹窗 展示webview
 */
public class WebViewDialog extends Dialog {

    private Context context;
    private String url;
    /**
     * Compared with "1" and "2" on close. Any other value, including null, closes the dialog
     * without recording an event.
     */
    private String source;

    public WebViewDialog(Context context, String url, String source) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.url = url;
        this.source = source;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_float_up_webview, null, false);
        WebView wv = (WebView) mView.findViewById(R.id.wv_dialog_float_up);
        // 移除系统注入的 searchBoxJavaBridge_ 接口
        if (Build.VERSION.SDK_INT >= 11) {
            // Removed before the URL is loaded, so the page never has that interface.
            wv.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        WebviewStatisticsUtils.loadUrl(wv, url);

        mView.findViewById(R.id.btn_dialog_float_up_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check keeps a repeated tap from recording a second event or
                // dismissing twice.
                if (isShowing()) {
                    if ("1".equals(source)) {
                        StatisticsTools.setClickEvent("898001037");
                    } else if ("2".equals(source)) {
                        StatisticsTools.setClickEvent("898001143");
                    }
                    dismiss();
                }
            }
        });
        setContentView(mView);
        WindowManager.LayoutParams mWindowParams = this.getWindow().getAttributes();
        mWindowParams.gravity = Gravity.BOTTOM;
        // Sets the height to nine tenths of the screen height in pixels, multiplying before
        // dividing; for example, a 2000 px screen gives 1800 px.
        mWindowParams.height = context.getResources().getDisplayMetrics().heightPixels * 9 / 10;
        // Tapping outside the dialog dismisses it without recording any click event.
        setCanceledOnTouchOutside(true);
    }

}
