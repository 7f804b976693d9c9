/*
 * Shows the privacy consent dialog. It centres the window and blocks outside touches, then binds
 * the two detail links and the cancel and OK buttons to one click handler. Declining shows a
 * KnowDialog, notifies the callback and closes. Accepting stores the privacy data in shared
 * preferences and closes. Callers should set the privacy data and callback before the user taps a
 * button.
 */
package com.mivaro.mobile.hkebuy.display.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.pageroute.routerUtil.PageRouterUtils;

public class PrivacyDialog extends Dialog{

    private Context context;
    /**
     * Stored under the key "yinsidata" when OK is tapped; it stays null unless setPrivacyData was
     * called first.
     */
    private String privacyData;

    TextView detailOneText;
    TextView detailTwoText;
    TextView cancelText;
    TextView okText;

    /**
     * Optional; it is null-checked before onCancel is called.
     */
    private PrivacyCallback callback;

    public PrivacyDialog(Context context) {
        super(context,R.style.customdialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.pinbuy_privacy_dialog);
        // Only the buttons can close the dialog.
        setCanceledOnTouchOutside(false);
        // Must follow setContentView, since the views are looked up in that layout.
        initViews();
    }

    public void setCallback(PrivacyCallback callback){
        this.callback=callback;
    }

    public void setPrivacyData(String privacyData){

        this.privacyData=privacyData;
    }

    private void initViews(){
        detailOneText=(TextView)findViewById(R.id.privacy_detail_one);
        detailTwoText=(TextView)findViewById(R.id.privacy_detail_two);

        cancelText=(TextView)findViewById(R.id.privacy_cancle);
        okText=(TextView)findViewById(R.id.privacy_ok);

        detailOneText.setOnClickListener(new PrivacyClickListener());
        detailTwoText.setOnClickListener(new PrivacyClickListener());

        cancelText.setOnClickListener(new PrivacyClickListener());

        okText.setOnClickListener(new PrivacyClickListener());
    }

    /**
     * Each view gets its own instance, and the shared handler dispatches on the view id.
     */
    public class PrivacyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.privacy_detail_one:
                    // Opens the first privacy detail page through the page router, titled "隱私協議".
                    PageRouterUtils.homeBtnForward(null, "http://csfs.shop.example/privacy.html#/detail?channelId=163790709001786515&name=%E9%A6%99%E6%B8%AF%E8%8B%8F%E5%AE%81%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96&navName=%E8%8B%8F%E5%AE%81%E6%98%93%E8%B4%AD&showHead=0", "隱私協議");
                    break;
                case R.id.privacy_detail_two:
                    // Opens a bundled asset page in a FloatUpWebDialog. The empty source makes its
                    // close button record no click event.
                    showWebPage("", "file:///android_asset/register_hkuser_rule.html");
                    break;

                case R.id.privacy_cancle:
                    // The KnowDialog can be closed only by its own button. It is shown before the
                    // owner is notified and this dialog is dismissed.
                    KnowDialog.newInstance(context).show();
                    if(callback!=null){
                        callback.onCancel();
                    }
                    dismiss();
                break;

                case R.id.privacy_ok:
                    // Accepting persists the data and dismisses, but calls no callback.
                    SuningSP.getInstance().putPreferencesVal("yinsidata",privacyData);
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    private void showWebPage(String source, String url) {
        FloatUpWebDialog dialog = new FloatUpWebDialog(context, url,source);
        dialog.show();
    }


}
