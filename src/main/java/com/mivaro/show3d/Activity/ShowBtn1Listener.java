package com.mivaro.show3d.Activity;

import android.view.View;

import com.mivaro.show3d.View.SN3DWebView;

/**
 * Button 1 of the 3D show page: shows the page's model in its small web view.
 */
public class ShowBtn1Listener implements View.OnClickListener {
    private final Show3DDActivity activity;

    public ShowBtn1Listener(Show3DDActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SN3DWebView.isSupport3DShow(activity, activity.model3DInfo)) {
            activity.webView.show3DView(activity.model3DInfo, "");
        }
    }
}
