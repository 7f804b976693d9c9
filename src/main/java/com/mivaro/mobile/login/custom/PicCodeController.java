/*
 * Loads and checks an image verification code shown in a login screen. The constructor makes a
 * random uuid and binds a tap on the image to loadPicCode. loadPicCode puts that uuid in the image
 * URL, shows a loading view while the image loads, and then either sets the image or shows an
 * error. checkInput must run before getCode, because only checkInput stores the code.
 */
package com.mivaro.mobile.login.custom;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.login.LoginBaseActivity;
import com.mivaro.mobile.login.R;
import com.mivaro.mobile.login.common.ui.LoginActivity;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.Date;
import java.util.UUID;

public class PicCodeController {
    // 图形验证码相关内容
    private ImageView codeImage;
    private EditText codeInput;
    /**
     * Made once per controller, so each reload requests a new image under the same uuid, which
     * getUuid returns.
     */
    private String uuid;
    private LoginBaseActivity activity;
    private String sceneId;
    /**
     * Null until checkInput runs; afterwards it holds the trimmed input, even an empty one that
     * failed the check.
     */
    private String code;
    /**
     * Read once in the constructor with default "0"; while it is "0", a set sceneId is added to
     * the URL.
     */
    private String switchValue;

    public PicCodeController(LoginBaseActivity activity, ImageView code, EditText codeInput) {
        super();
        this.activity = activity;
        this.codeImage = code;
        this.codeInput = codeInput;
        uuid = UUID.randomUUID().toString();
        codeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadPicCode();
            }
        });
        switchValue = SwitchManager.getInstance(activity).getSwitchValue("LoginCode", "0");
    }

    public String getUuid() {
        return uuid;
    }

    protected void hideLoading() {
        activity.hideLoadingView();
    }

    public void loadPicCode() {
        // With no network the method shows a toast and returns before any loading view appears.
        NetConnectService netService = (NetConnectService) activity.getService("net_connect");
        if (!netService.isNetworkAvailable()) {
            showToastResId(R.string.act_logon_net_error);
            return;
        }
        if (activity instanceof LoginActivity) {
            StatisticsTools.setClickEvent("1140104");
        }
        // The yys timestamp makes each request URL different, even for the same uuid.
        String url = SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm" + "?uuid=" + getUuid() + "&yys="
                + new Date().getTime();
        // For example, with sceneId "a" and switch "1", the parameter is left out.
        if (!TextUtils.isEmpty(sceneId) && switchValue.equals("0")) {
            url += "&sceneId=" + sceneId;
        }
        // Both callback branches call hideLoading, so the loading view is cleared on success and
        // on failure.
        showLoading();
        SuningLog.d(this, "pic_url = " + url);
        Meteor.with(activity).loadImage(url, new LoadListener() {

            @Override
            public void onLoadCompleted(View v, ImageInfo imageInfo) {
                hideLoading();
                // A null bitmap counts as a failure: the error drawable replaces the image and the
                // typed input is kept.
                if (imageInfo.getBitmap() != null) {
                    codeImage.setImageBitmap(imageInfo.getBitmap());
                    // Clears the old answer so it is not sent against the new image.
                    if (null != codeInput) {
                        codeInput.setText("");
                    }
                } else {
                    showToast(activity.getString(R.string.req_pic_error));
                    codeImage.setImageResource(R.drawable.login_load_error);
                }
            }
        });
    }

    /**
     * Affects only later loadPicCode calls, not an image already requested.
     */
    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    protected void showLoading() {
        activity.showLoadingView();
    }

    public String getCode() {
        return code;
    }

    /**
     * Shows a toast and returns false when the trimmed input is empty, e.g. "  " becomes "".
     */
    public boolean checkInput() {
        code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToastResId(R.string.pic_code_no_null);
            return false;
        }
        return true;
    }

    protected void showToast(CharSequence str) {
        activity.displayToast(str);
    }

    protected void showToastResId(int resId) {
        activity.displayToast(resId);
    }
}
