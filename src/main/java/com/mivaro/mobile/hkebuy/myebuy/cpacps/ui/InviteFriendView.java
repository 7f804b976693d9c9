/*
 * Builds the invite-friend page for MyRewardActivity's common mode, which is used unless both its
 * cpa_demotion switch and its cached member type are "1". createView inflates the layout and fills
 * the play-method text with its second part highlighted. It then shows a QR code image from the
 * URL cached in preferences, or fetches that URL with CreateQrCodeTask and caches it. Finally it
 * wires a long-press save dialog and one click listener shared by the share image and the rule
 * text. Sharing uses the activity's invite info and does nothing beyond the click event while that
 * info is still null.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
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
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.invite.CreateQrCodeTask;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.File;

import org.json.JSONObject;

class InviteFriendView {
    private MyRewardActivity activity;
    private LayoutInflater inflater;

    public InviteFriendView(MyRewardActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Shared by the rule text and the share image; any other view id falls through the switch with
     * no effect.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txt_activity_rule:
                    String url = "http://sale.shop.example/syb/hdgzgg50/index.html";
                    if (!TextUtils.isEmpty(url)) {
                        new ActivityNavigator(activity).openWebView(url);
                    }
                    break;
                case R.id.img_share_to_invite:
                    // 点击立刻分享打点
                    StatisticsTools.setClickEvent("620205");
                    // Null until MyRewardActivity's invite request returns data, so an early tap
                    // only records the click event.
                    if (activity.getInviteInfo() != null) {
                        // Sends the element name, link URL and picture URL as the title, content
                        // and webpageUrl extras, matching the activity's header share button in
                        // earn mode.
                        Intent intent = new Intent(activity, ShareActivity.class);
                        intent.putExtra("title", activity.getInviteInfo().getElementName());
                        intent.putExtra("content", activity.getInviteInfo().getLinkUrl());
                        intent.putExtra("webpageUrl", activity.getInviteInfo().getPicUrl());
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    };

    public View createView() {
        // Built without a parent view; the caller attaches the result to its container.
        View view = inflater.inflate(R.layout.act_my_reward_invite_friend, null);
        TextView playMethod = (TextView) view.findViewById(R.id.txt_play_method);
        // Both string resources are joined before Html.fromHtml parses them, so the font tag
        // colours only part two, and any markup inside the resources is parsed as well.
        playMethod.setText(Html.fromHtml(activity.getResources().getString(R.string.act_myreward_play_method_part1)
                + "<font color=\"#ffb300\">" + activity.getResources().getString(R.string.act_myreward_play_method_part2) + "</font>"));
        final ImageView barcodeView = (ImageView) view.findViewById(R.id.img_myreward_barcode);
        SuningSP sp = SuningSP.getInstance();
        // Uses the same preference key as InviteFriendNewView, so the two pages share one cached
        // QR URL.
        String barcodeUrl = sp.getPreferencesVal("invite_friend_barcode_url", "");
        if (!TextUtils.isEmpty(barcodeUrl)) {
            Meteor.with(activity).loadImage(barcodeUrl, barcodeView);
        } else {
            // On a cache miss the image is filled in only when the request callback succeeds.
            SuningNetTask<JSONObject> task = new CreateQrCodeTask();
            task.setLoadingType(0);
            task.setOnResultListener(new SuningNetTask.OnResultListener() {
                @Override
                public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
                    if (result.isSuccess()) {
                        // The data is cast to String; a null or blank value neither caches nor
                        // loads anything, so the next build tries again.
                        String url = (String) result.getData();
                        if (url != null && !TextUtils.isEmpty(url.trim())) {
                            SuningSP sp = SuningSP.getInstance();
                            // The URL is stored before the image loads, so later builds skip the
                            // request.
                            sp.putPreferencesVal("invite_friend_barcode_url", url);
                            Meteor.with(activity).loadImage(url, barcodeView);
                        }
                    }
                }
            });
            task.execute();
        }
        barcodeView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @SuppressLint("SdCardPath")
                    @Override
                    public void onClick(View arg0) {
                        // Enabling and building the drawing cache is what makes getDrawingCache
                        // return the view's current pixels.
                        barcodeView.setDrawingCacheEnabled(true);
                        barcodeView.buildDrawingCache();
                        Bitmap bitmap = barcodeView.getDrawingCache();
                        try {
                            // An exception thrown by the insert or the broadcast switches the
                            // toast to the failure message.
                            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", "description");
                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + "/Boohee/image.jpg"))));
                            activity.displayToast(R.string.act_myreward_save_success);
                        } catch (Exception e) {
                            activity.displayToast(R.string.act_myreward_save_failed);
                        }
                    }
                };
                // Cancel has no action of its own.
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
        // Both views get the same listener, which switches on view id.
        ImageView shareBtn = (ImageView) view.findViewById(R.id.img_share_to_invite);
        shareBtn.setOnClickListener(clickListener);

        TextView ruleView = (TextView) view.findViewById(R.id.txt_activity_rule);
        ruleView.setOnClickListener(clickListener);
        return view;
    }
}
