/*
 * Adds a bar to a given container that names the app the page came from, and reopens that app
 * through the given URL when the back icon or the name is tapped. The close icon hides the
 * container.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.panel;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;

public class ThirdPartyAppBanner {

    private final SuningActivity activity;

    public ThirdPartyAppBanner(SuningActivity activity) {
        this.activity = activity;

    }

    public void showBanner(final String url, String appName, final LinearLayout apptable) {
        if (TextUtils.isEmpty(appName)) {
            if (url.contains("qqnews://")) {
                appName = activity.getString(R.string.act_webview_tencent_news);
            } else if (url.contains("snssdk")) {
                appName = activity.getString(R.string.act_webview_today_top_line);
            }
        }
        // Each call inflates and appends a new bar, so repeated calls stack bars in the same
        // container.
        View appview = LayoutInflater.from(activity).inflate(R.layout.commodity_other_app_table_layout, null);
        ImageView ivBack = (ImageView) appview.findViewById(R.id.img_commodity_topline_back);
        TextView tvAppName = (TextView) appview.findViewById(R.id.txt_commodity_from_app);
        ImageView ivClose = (ImageView) appview.findViewById(R.id.img_commodity_topline_close);
        tvAppName.setText(appName);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_VIEW on the URL starts whichever app handles it. If none does,
                // startActivity throws, and the exception is only logged.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    SuningLog.e(this, e);
                }
            }

        };
        ivBack.setOnClickListener(listener);
        tvAppName.setOnClickListener(listener);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the whole container rather than removing the bar, so a later showBanner
                // makes it visible again with the old bar still inside.
                apptable.setVisibility(View.GONE);
            }
        });
        apptable.setVisibility(View.VISIBLE);
        apptable.addView(appview);
    }
}
