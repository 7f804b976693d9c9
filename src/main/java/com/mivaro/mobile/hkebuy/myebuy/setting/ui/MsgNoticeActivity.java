/*
 * Keeps three message notification switches: a push-receive flag stored through PushedMsgStore
 * under "push_msg_select_whole", and voice and vibrate flags stored in the device info service.
 * onCreate sets the layout and then calls initViews, which keeps the two checkboxes, restores the
 * push flag, wires its row, and restores the voice and vibrate states. Taps land on the rows, not
 * on the checkboxes. Each row listener reads the box's current state, logs a click event, writes
 * the inverse to storage and then sets the box to match. Turning push off greys out and disables
 * the voice and vibrate rows through updateSettingRowsEnabled, and turning it on restores them.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.location.city.CityChangeHandler;
import com.mivaro.mobile.hkebuy.base.host.push.ui.PushedMsgStore;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;

/**
 * 消息通知Activity
 *
 */
public class MsgNoticeActivity extends SuningActivity {

    /**
     * Both fields are assigned in initViews before initSettings attaches the row listener, so the
     * listener never reads them unset.
     */
    private CheckBox voiceCheckBox, vibrateCheckBox;


    /**
     * One listener serves both rows and branches on the clicked view's id. Each branch inverts the
     * current state. For example, with the voice box checked it logs the "off" event, stores
     * false, unchecks the box and calls the hook with false. Storage is written before the box, so
     * both end in the same state.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.chat_voice_view:
                    if(voiceCheckBox.isChecked()){
                        StatisticsTools.setClickEvent("898001081");
                        getDeviceInfoService().setVoiceEnabled(false);
                        voiceCheckBox.setChecked(false);
                        onVoiceSwitchChanged(false);
                    }else{
                        StatisticsTools.setClickEvent("898001080");
                        getDeviceInfoService().setVoiceEnabled(true);
                        voiceCheckBox.setChecked(true);
                        onVoiceSwitchChanged(true);
                    }
                    break;
                case R.id.chat_vibrate_view:
                    if(vibrateCheckBox.isChecked()){
                        StatisticsTools.setClickEvent("898001083");
                        getDeviceInfoService().setVibrateEnabled(false);
                        vibrateCheckBox.setChecked(false);
                        onVibrateSwitchChanged(false);
                    }else{
                        StatisticsTools.setClickEvent("898001082");
                        getDeviceInfoService().setVibrateEnabled(true);
                        vibrateCheckBox.setChecked(true);
                        onVibrateSwitchChanged(true);
                    }
                    break;
                // Views with any other id are ignored.
                default:
                    break;
            }
        }
    } ;

    /**
     * Called by the click listener with the new vibrate state after storage and the checkbox have
     * been updated.
     */
    private void onVibrateSwitchChanged(boolean vibrate) {


    }

    /**
     * Called by the click listener with the new voice state in its parameter, after storage and
     * the checkbox have been updated.
     */
    private void onVoiceSwitchChanged(boolean vibrate) {


    }



    /**
     * Looks up both rows, their labels and their checkboxes by id on every call, then sets all of
     * them to one state. True makes the rows clickable, gives the labels the normal colour and
     * enables the boxes. False stops row clicks, greys the labels and disables the boxes. It is
     * called only from the push row listener.
     */
    private void updateSettingRowsEnabled(boolean flag){
        RelativeLayout rl_setting_voice = (RelativeLayout)findViewById(R.id.chat_voice_view);
        RelativeLayout rl_setting_vibrate = (RelativeLayout)findViewById(R.id.chat_vibrate_view);
        TextView	voice_txt	= (TextView) findViewById(R.id.voice_txt);
        CheckBox voice_cb = (CheckBox)findViewById(R.id.chat_voice_checkbox);
        TextView	vabrite_txt	= (TextView) findViewById(R.id.vabrite_txt);
        CheckBox vabrite_cb = (CheckBox)findViewById(R.id.chat_vibrate_checkbox);

        if(flag){
            rl_setting_voice.setClickable(true);
            rl_setting_vibrate.setClickable(true);
            voice_txt.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
            vabrite_txt.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
            voice_cb.setEnabled(true);
            vabrite_cb.setEnabled(true);
        }else{
            rl_setting_voice.setClickable(false);
            rl_setting_vibrate.setClickable(false);
            voice_txt.setTextColor(getResources().getColor(R.color.elec_card_text_light_gray));
            vabrite_txt.setTextColor(getResources().getColor(R.color.elec_card_text_light_gray));
            voice_cb.setEnabled(false);
            vabrite_cb.setEnabled(false);
        }
    }

    @Override
    public String getStatisticsTitle() {
        // Also used as the page name for statistics in onCreate.
        return getResources().getString(R.string.msg_notice_title_statistic);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // The event is logged before delegating, so it is recorded whatever the base class then
        // does with the back press.
        StatisticsTools.setClickEvent("898001084");
        return super.onBackKeyPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById call looks inside
        // it.
        setContentView(R.layout.act_setting_msg_notice, true);
        setHeaderTitle(R.string.act_setting_msg_notice_title);
        initViews();

        //统计
        getPageStatisticsData().setPageName(this.getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_msg_notice));
    }

    private void initViews() {
        // The fields are set first because initSettings reads them to restore the stored states.
        voiceCheckBox = (CheckBox) this.findViewById(R.id.chat_voice_checkbox);
        vibrateCheckBox = (CheckBox) this.findViewById(R.id.chat_vibrate_checkbox);
        initPushSwitch();
        initSettings();
    }

    private void initSettings() {
        findViewById(R.id.chat_voice_view).setOnClickListener(clickListener);
        findViewById(R.id.chat_vibrate_view).setOnClickListener(clickListener);

        // Restoring the state here does not fire any handler, because the listeners sit on the
        // rows rather than on the checkboxes.
        voiceCheckBox.setChecked(getDeviceInfoService().isVoiceEnabled());
        vibrateCheckBox.setChecked(getDeviceInfoService().isVibrateEnabled());
    }

    /**
     * 初始化推送
     */
    private void initPushSwitch() {
        CheckBox cb_msg_push = (CheckBox) findViewById(R.id.cb_msg_push);
        // When no flag has been stored, the default of true shows push as enabled.
        boolean value = PushedMsgStore.readFlag("push_msg_select_whole", true);
        cb_msg_push.setChecked(value);
        RelativeLayout pushMessageSelectSegment  = (RelativeLayout)findViewById(R.id.push_message_select_segment);
        // The tap inverts the box and then reads it back, so the value written to storage is
        // exactly what the box now shows.
        pushMessageSelectSegment .setOnClickListener(new View.OnClickListener() {// 是否接收push消息

                    @Override
                    public void onClick(View v) {
                        CheckBox cb_msg_push = (CheckBox) findViewById(R.id.cb_msg_push);
                        boolean value = cb_msg_push.isChecked();
                        cb_msg_push.setChecked(!value);
                        value = cb_msg_push.isChecked();
                        // The flag is persisted before the voice and vibrate rows are enabled or
                        // disabled.
                        PushedMsgStore.writeFlag("push_msg_select_whole", value);
                        if (!value) {
                            updateSettingRowsEnabled(false);
                        } else {
                            updateSettingRowsEnabled(true);

                            String pushIsOpen=SwitchManager.getInstance(SuningApplication.getInstance()).getSwitchValue("hk_isNeedPush", "0");
                            "1".equals(pushIsOpen);
                        }
                        // 通知配置变更
                        CityChangeHandler cityChangeHandler = new CityChangeHandler();
                        // Each toggle, on or off, ends by passing "ConfigChange" to notifyChange
                        // on a newly created CityChangeHandler.
                        cityChangeHandler.notifyChange("ConfigChange");

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
