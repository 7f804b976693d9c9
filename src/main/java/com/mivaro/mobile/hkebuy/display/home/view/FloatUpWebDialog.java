/*
 * Shows a web page in a dialog pinned to the bottom of the screen and sized to nine tenths of the
 * display height. The constructor only stores the context, URL and click source. onCreate builds
 * the view, loads the URL, and wires the close button, which records a click event chosen by the
 * source and then dismisses. A touch outside the window also closes it.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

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
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 浮层，底部弹出窗口
 */
public class FloatUpWebDialog extends Dialog {
    /**
     * 网址
     */
    private String url;
    /**
     * 点击来源
     */
    private String source;
    /**
     * Used both to inflate the layout and to read display metrics for the window height.
     */
    private Context context;

    public FloatUpWebDialog(Context context, String url, String source) {
        super(context, R.style.dialog_float_up);
        this.context = context;
        this.url = url;
        this.source = source;
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_float_up_webview, null, false);
        WebView webView = (WebView) view.findViewById(R.id.wv_dialog_float_up);
        // removeJavascriptInterface exists only from API 11, hence the version check; it detaches
        // any interface bound under this name before the page loads.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        WebviewStatisticsUtils.loadUrl(webView, url);

        //关闭按钮
        view.findViewById(R.id.btn_dialog_float_up_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is recorded and the dialog dismissed only while it is showing.
                if (isShowing()) {
                    // Source "1" and "2" each record their own click code; any other source,
                    // including null, dismisses without recording anything.
                    if("1".equals(source)){
                        StatisticsTools.setClickEvent("898001037");
                    }else if("2".equals(source)){
                        StatisticsTools.setClickEvent("898001143");
                    }
                    dismiss();
                }
            }
        });

        setContentView(view);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // The height is multiplied before it is divided, so a 1920 px display gives 1920 * 9 / 10
        // = 1728 px.
        layoutParams.height = (context.getResources().getDisplayMetrics().heightPixels) * 9 / 10;
        setCanceledOnTouchOutside(true);
    }


}
