/*
 * Builds the privacy settings page. There are three permission rows for camera, audio and photo
 * album; tapping one opens the system app settings, and each row's description carries two policy
 * link spans. When the PersonalizeSwitch value is "1", a row of two checkboxes for personalized
 * ads and recommendations is added. Permission labels are refreshed on every resume. The
 * checkboxes start from cached switch values, are overwritten by QueryAdvertiseAgreementTask's
 * answer, and each tap sends a SaveAdvertiseAgreementTask whose task id tells onResult which state
 * to flip and persist. Views are found later through the tags set when they are built.
 */
package com.mivaro.mobile.hkebuy.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.task.QueryAdvertiseAgreementTask;
import com.mivaro.mobile.hkebuy.base.task.SaveAdvertiseAgreementTask;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.config.SwitchConfig;
import com.mivaro.mobile.switchs.util.SwitchManager;

import org.json.JSONObject;

public class PrivacyActivity extends SuningActivity implements SuningNetTask.OnResultListener {

    /**
     * Container for every row; later lookups call findViewWithTag on it with the tags set when the
     * rows were built.
     */
    private LinearLayout contentLayout;

    /**
     * Ad and recommendation switch values as "1"/"0" strings. They are seeded from SwitchManager
     * in onCreate, replaced by the query result, and flipped in onResult after each save.
     */
    private SwitchConfig privacySwitchState;

    /**
     * An inner, non-static class, so every subclass needs an enclosing PrivacyActivity, which is
     * why the span classes in this package call activity.super().
     */
    abstract class PrivacyLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            onLinkClick();
        }

        abstract void onLinkClick();

        /**
         * Does not call super, so only the link colour is applied and ClickableSpan's default
         * underline is not.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(PrivacyActivity.this.getResources().getColor(R.color.pub_color_twenty));
        }
    }

    /**
     * Type "2" (ads) and type "1" (recommendations) each map to their own parameter name; any
     * other type sends nothing.
     */
    private void updateSwitch(String switchType, String isOpen, int taskId) {
        if ("2".equals(switchType)) {
            submitSwitch("285000000006", isOpen, taskId);
        } else if ("1".equals(switchType)) {
            submitSwitch("285000000007", isOpen, taskId);
        }
    }

    /**
     * The answer comes back to onResult as a QueryAdvertiseAgreementTask.
     */
    private void requestPrivacyState() {
        SuningNetTask<JSONObject> task = new QueryAdvertiseAgreementTask(this);
        task.setOnResultListener(this);
        task.execute();
    }
    private void refreshPrivacyState(){
        requestPrivacyState();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy, true);
        setHeaderTitle(R.string.privacy);
        View v = findViewById(R.id.iv_action_icon);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        // The tag "camera" must match the one read in onResume. The offsets index the description:
        // 16 to 22 covers the first bracketed title, and 22 to 30 covers the second, ending at the
        // string's length.
        View cameraView = createPrivacyItem("camera",
                "允许示例商城访问相机", new AppSettingsListener(this), buildLinkText("实现您扫码、拍摄、实景购物。关于《访问相机》《訪問相機繁體》",16,22,new CameraPolicySpan(this),22,30,new CameraSpan(this)));
        contentLayout.addView(cameraView);

        View recordAudioView = createPrivacyItem("Recordaudio",
                "允许示例商城访问音频", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings(PrivacyActivity.this);
                    }
                }, buildLinkText("为您提供语音功能。关于《语音信息》《語音信息繁體》",11,17,new MicrophonePolicySpan(this),17,25,new MicrophoneSpan(this)));
        contentLayout.addView(recordAudioView);

        View phtoAlbumView = createPrivacyItem("photoalbum",
                "允许示例商城访问相册", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAppSettings(PrivacyActivity.this);
                    }
                }, buildLinkText("实现您图片或视频的取用与上传。关于《图片与视频》《圖片於視頻繁體》",18,24,new PhotoAlbumPolicySpan(this),24,33,new PhotoAlbumSpan(this)));
        contentLayout.addView(phtoAlbumView);

        // Missing stored values default to "1", so both boxes start checked until the server
        // answers.
        privacySwitchState = new SwitchConfig(null);
        privacySwitchState.setAdvertiseSwitch(SwitchManager.getInstance(this).getSwitchValue("advertisementstate", "1"));
        privacySwitchState.setCommendSwitch(SwitchManager.getInstance(this).getSwitchValue("commendstate", "1"));
        // The checkbox row, the box lookups and the server query all happen only when
        // PersonalizeSwitch is "1", so onResult's box lookups run only when the row was added.
        if ("1".equals(SwitchManager.getInstance(this).getSwitchValue("PersonalizeSwitch", "1"))) {
            View privacyView = createCheckboxItem(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap anywhere on the row toggles the box in code; task id 2 marks
                            // ads and 1 marks recommendations.
                            toggleCheckBox("2", (CheckBox) contentLayout.findViewWithTag("advertisement"), 2);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleCheckBox("1", (CheckBox) contentLayout.findViewWithTag("commend"), 1);
                        }
                    });
            // The boxes are set after addView so that findViewWithTag on contentLayout can reach
            // them.
            contentLayout.addView(privacyView);
            ((CheckBox) contentLayout.findViewWithTag("advertisement")).setChecked("1".equals(privacySwitchState.getAdvertiseSwitch()));
            ((CheckBox) contentLayout.findViewWithTag("commend")).setChecked("1".equals(privacySwitchState.getCommendSwitch()));
            refreshPrivacyState();
        }
    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task instanceof QueryAdvertiseAgreementTask) {
            // On success, the whole state is replaced by the server's SwitchConfig, shown in the
            // boxes and saved under the keys ending in 2. On failure, the cached values stay.
            if (result != null && result.isSuccess()) {
                privacySwitchState = (SwitchConfig) result.getData();
                ((CheckBox) contentLayout.findViewWithTag("advertisement")).setChecked("1".equals(privacySwitchState.getAdvertiseSwitch()));
                ((CheckBox) contentLayout.findViewWithTag("commend")).setChecked("1".equals(privacySwitchState.getCommendSwitch()));

                SwitchManager.getInstance(this).putString("advertisementstate2", privacySwitchState.getAdvertiseSwitch());
                SwitchManager.getInstance(this).putString("commendstate2", privacySwitchState.getCommendSwitch());
                SwitchManager.getInstance(this).saveSwitchPreference();
            }
        } else if (task instanceof SaveAdvertiseAgreementTask) {
            // The id set by submitSwitch tells which switch was saved. The in-memory value flips
            // whatever the result, while the stored key is written only on success. Example: the
            // state is "1", the user unchecks, and "0" is sent; on reply the state becomes "0",
            // and it is stored only if the request succeeded.
            if (task.getId() == 2) {
                String switchState = "1".equals(privacySwitchState.getAdvertiseSwitch()) ? "0" : "1";
                privacySwitchState.setAdvertiseSwitch(switchState);
                if (result != null && result.isSuccess()) {
                    SwitchManager.getInstance(this).putString("advertisementstate2", switchState);
                }
            } else if (task.getId() == 1) {
                String switchState = "1".equals(privacySwitchState.getCommendSwitch()) ? "0" : "1";
                privacySwitchState.setCommendSwitch(switchState);
                if (result != null && result.isSuccess()) {
                    SwitchManager.getInstance(this).putString("commendstate2", switchState);
                }
            }
            // Preferences are saved after every save reply, even when nothing new was written.
            SwitchManager.getInstance(this).saveSwitchPreference();
        }
    }

    /**
     * Runs on every resume, so after returning from the system settings screen each row shows
     * "已开启" or "去设置" from the current permission check. The rows are found by the tags set in
     * createPrivacyItem.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) contentLayout.findViewWithTag("camera")).setText(PermissionChecker2.hasCameraPermission(this) ? "已开启" : "去设置");
        ((TextView) contentLayout.findViewWithTag("Recordaudio")).setText(PermissionChecker2.hasRecordAudioPermission(this) ? "已开启" : "去设置");
        ((TextView) contentLayout.findViewWithTag("photoalbum")).setText(PermissionChecker2.hasStorageReadPermission(this) ? "已开启" : "去设置");
    }

    /**
     * The box flips before the request is sent, with "1" for checked and "0" for unchecked;
     * onResult updates privacySwitchState but not the box.
     */
    private void toggleCheckBox(String switchType, CheckBox checkBox, int taskId) {
        checkBox.setChecked(!checkBox.isChecked());
        updateSwitch(switchType, checkBox.isChecked() ? "1" : "0", taskId);
    }

    private void submitSwitch(String paramName, String isOpen, int taskId) {
        SuningNetTask<JSONObject> task = new SaveAdvertiseAgreementTask(this, paramName, isOpen);
        task.setOnResultListener(this);
        task.setId(taskId);
        task.execute();
    }

    /**
     * Listeners go on the surrounding rows, not on the boxes; the tags "advertisement" and
     * "commend" are how onCreate and onResult find the boxes again.
     */
    private View createCheckboxItem(View.OnClickListener advertisementClickListener, View.OnClickListener commendClickListener) {
        View contentView = View.inflate(this, R.layout.privacy_checkbox_item, null);
        RelativeLayout advertisementLayout = (RelativeLayout) contentView.findViewById(R.id.rl_advertise);
        TextView advertisementHint = (TextView) contentView.findViewById(R.id.tv_advertise);
        CheckBox advertisementCheckBox = (CheckBox) contentView.findViewById(R.id.cb_advertise);
        advertisementHint.setText("允许示例商城推荐个性化广告");
        advertisementCheckBox.setTag("advertisement");

        RelativeLayout commendLayout = (RelativeLayout) contentView.findViewById(R.id.rl_commend);
        TextView commendHint = (TextView) contentView.findViewById(R.id.tv_commend);
        CheckBox commendCheckBox = (CheckBox) contentView.findViewById(R.id.cb_commend);
        commendHint.setText("允许示例商城向您推荐商品和内容");
        commendCheckBox.setTag("commend");

        advertisementLayout.setOnClickListener(advertisementClickListener);
        commendLayout.setOnClickListener(commendClickListener);

        return contentView;
    }


/**
 * Start is inclusive and end is exclusive; EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's
 * edges outside it. Offsets beyond the string's length make setSpan throw
 * IndexOutOfBoundsException.
 */
private SpannableString buildLinkText(String string,int start1,int end1,PrivacyLinkSpan linkSpan1,int start2,int end2,PrivacyLinkSpan linkSpan2){
    SpannableString privacyPolicySpan = new SpannableString(string);
    privacyPolicySpan.setSpan(linkSpan1, start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    privacyPolicySpan.setSpan(linkSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return privacyPolicySpan;
}




    /**
     * The permission key becomes the tag of the status text, and the whole row takes the click.
     * LinkMovementMethod is what lets the spans in the instruction text receive taps.
     */
    private View createPrivacyItem(String permission, String checkBoxLabel, View.OnClickListener clickListener, SpannableString linkText) {
        View contentView = View.inflate(this, R.layout.privacy_item, null);

        TextView privacyTv = (TextView) contentView.findViewById(R.id.tv_privacy);
        privacyTv.setText(checkBoxLabel);
        TextView setTv = (TextView) contentView.findViewById(R.id.tv_set);
        setTv.setTag(permission);
        contentView.setOnClickListener(clickListener);
        TextView instructionTv = (TextView) contentView.findViewById(R.id.tv_instruction);
        instructionTv.setText(linkText);
        instructionTv.setMovementMethod(LinkMovementMethod.getInstance());
        return contentView;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity Context. API 9 and above opens
     * the app's details screen from a package URI. Lower levels use an explicit settings component
     * with the package name as an extra, so every SDK level gets an action.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    @Override
    public String getStatisticsTitle() {
        return "privacy Activity";
    }



}
