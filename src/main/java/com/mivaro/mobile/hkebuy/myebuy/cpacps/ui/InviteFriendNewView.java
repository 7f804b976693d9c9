/*
 * Builds the invite-friend page that MyRewardActivity shows when both its cpa_demotion switch and
 * its cached member type are "1". createView inflates the layout and shows a QR code image. The
 * image URL is read from preferences or, when none is stored, fetched with CreateQrCodeTask and
 * then stored under the same key. It also wires a long-press save dialog and one click listener
 * shared by the share and rule views. Sharing reads the activity's invite info, which stays null
 * until the activity's invite request returns data, so earlier share taps only record the click
 * event.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.invite.CreateQrCodeTask;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.File;

import org.json.JSONObject;

class InviteFriendNewView {
    /**
     * Host activity that supplies the invite info, dialogs, toasts and the content resolver used
     * below.
     */
    private MyRewardActivity activity;
    private LayoutInflater inflater;

    public InviteFriendNewView(MyRewardActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * One listener serves both the share text and the rule image; createView registers it on each,
     * and the switch on view id tells them apart.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_activity_rule:
                    String url = "http://sale.shop.example/syb/gerenhdgz5/index.html";
                    if (!TextUtils.isEmpty(url)) {
                        new ActivityNavigator(activity).openWebView(url);
                    }
                    break;
                case R.id.tv_share_to_invite:
                    // 点击立刻分享打点
                    StatisticsTools.setClickEvent("620212");
                    // Invite info comes from the activity's network result, so before it arrives
                    // this tap does nothing beyond the click event above.
                    if (activity.getInviteInfo() != null) {
                        // The share screen gets the element name as title, the link URL as content
                        // and the picture URL as webpageUrl, the same extras the activity's header
                        // share button sends in earn mode.
                        Intent intent = new Intent(activity, ShareActivity.class);
                        intent.putExtra("title", activity.getInviteInfo().getElementName());
                        intent.putExtra("content", activity.getInviteInfo().getLinkUrl());
                        intent.putExtra("webpageUrl", activity.getInviteInfo().getPicUrl());
                        activity.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public View createView() {
        // Inflated without a parent, so the caller must attach the returned view; MyRewardActivity
        // adds it to its content layout.
        View view = inflater.inflate(R.layout.act_my_reward_invite_friend_new, null);
        // Final because the network callback and the long-press listeners below capture it.
        final ImageView barcodeView = (ImageView) view.findViewById(R.id.img_myreward_barcode);
        SuningSP sp = SuningSP.getInstance();
        // InviteFriendView reads and writes the same key, so a URL cached by either page is reused
        // by both; the empty default means nothing is cached yet.
        String barcodeUrl = sp.getPreferencesVal("invite_friend_barcode_url", "");
        if (!TextUtils.isEmpty(barcodeUrl)) {
            Meteor.with(activity).loadImage(barcodeUrl, barcodeView);
        } else {
            // Nothing is cached, so the server is asked for a URL, and the image stays unset until
            // the callback runs.
            SuningNetTask<JSONObject> task = new CreateQrCodeTask();
            task.setLoadingType(0);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    if (result.isSuccess()) {
                        String url = (String) result.getData();
                        // Null or whitespace-only data is ignored and nothing is cached, so the
                        // next createView asks again.
                        if (url != null && !TextUtils.isEmpty(url.trim())) {
                            SuningSP sp = SuningSP.getInstance();
                            // The URL is stored before the image loads, so later page builds skip
                            // the request even if this load does not show the image.
                            sp.putPreferencesVal("invite_friend_barcode_url", url);
                            Meteor.with(activity).loadImage(url, barcodeView);
                        }
                    }
                }
            });
            task.execute();
        }
        // A long press asks for confirmation before saving the QR image currently on screen.
        barcodeView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The drawing cache must be enabled and built before getDrawingCache
                        // returns a bitmap of what the view shows.
                        barcodeView.setDrawingCacheEnabled(true);
                        barcodeView.buildDrawingCache();
                        Bitmap bitmap = barcodeView.getDrawingCache();
                        try {
                            // Any exception from the insert or the broadcast lands in the catch,
                            // which shows the failure toast instead of the success one.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", "description");
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/Boohee/image.jpg"))));
                            activity.displayToast(R.string.act_myreward_save_success);
                        } catch (Exception e) {
                            activity.displayToast(R.string.act_myreward_save_failed);
                        }
                    }
                };
                // Cancel does no work of its own.
                View.OnClickListener cancelListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                };
                activity.displayDialog(null, StringUtil.getStringRes(R.string.act_myreward_save_barcode), StringUtil.getStringRes(R.string.pub_cancel), cancelListener,
                        StringUtil.getStringRes(R.string.pub_confirm), listener);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        TextView shareBtn = (TextView) view.findViewById(R.id.tv_share_to_invite);
        shareBtn.setOnClickListener(clickListener);
        ImageView ruleView = (ImageView) view.findViewById(R.id.iv_activity_rule);
        ruleView.setOnClickListener(clickListener);
        return view;
    }
}
