package com.mivaro.mobile.hkebuy.myebuy.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.components.view.MessageTextView;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.HeaderImageView;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.MyMembershipCardActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.PersonActivity;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

/**
 * Header row showing avatar, user name and unread message badge, with settings, message center and
 * membership card entries.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {
    private SuningActivity activity;
    private UserInfo userInfo = null;
    private HeaderImageView headImage;
    private TextView userNameView;
    private MessageTextView msgUnreadCountView;

    /**
     * clickListener is a field initializer. It runs before this constructor body, so it is already
     * non-null when the listeners are set below.
     */
    public HeaderViewHolder(SuningActivity activity,View itemView) {
        super(itemView);
        this.activity = activity;
        ImageView settingView = (ImageView) itemView.findViewById(R.id.iv_setting);
        FrameLayout newsView = (FrameLayout) itemView.findViewById(R.id.btn_msg_center);
        msgUnreadCountView = (MessageTextView) itemView.findViewById(R.id.msg_unread_count_tv);
        headImage = (HeaderImageView) itemView.findViewById(R.id.iv_myebuy_header);
        userNameView = (TextView) itemView.findViewById(R.id.txt_user_name);
        ImageView memberIcon = (ImageView) itemView.findViewById(R.id.iv_quan_access);
        settingView.setOnClickListener(clickListener);
        newsView.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        memberIcon.setOnClickListener(clickListener);
    }

    /**
     * The activity argument is used only to load the avatar. Clicks use the activity from the
     * constructor.
     */
    public void bind(SuningActivity activity, UserInfo _userInfo, int index, String messageCount) {
        if (_userInfo != null) {
            userInfo = _userInfo;
            //设置头像
            Meteor.with(activity).loadImage(userInfo.headImageUrl, headImage);
            showUserName(_userInfo);
        } else {
            // Without a user, the name and avatar are reset so a recycled row does not show old
            // values.
            userNameView.setText("");
            headImage.setImageResource(R.drawable.myebuy_head);
        }

            //消息中心的未读数
            if (!TextUtils.isEmpty(messageCount)) {
                msgUnreadCountView.setText(messageCount);
                msgUnreadCountView.setVisibility(View.VISIBLE);
            } else {
                msgUnreadCountView.setVisibility(View.GONE);
            }
    }


    /**
     * Name fallback order is nickName, then userName, then logonIdTM, and finally a single space.
     */
    private void showUserName(UserInfo _userInfo) {
        if (_userInfo != null) {
            userInfo = _userInfo;
            if (!TextUtils.isEmpty(_userInfo.nickName)) {
                userNameView.setText(_userInfo.nickName);
            } else if (!TextUtils.isEmpty(_userInfo.userName)) {
                userNameView.setText(_userInfo.userName);
            } else if (!TextUtils.isEmpty(_userInfo.logonIdTM)) {
                userNameView.setMaxEms(12);
                userNameView.setText(_userInfo.logonIdTM);
            } else {
                userNameView.setText(" ");
            }
        }
    }

    private void openPersonActivity() {
        Intent intent = new Intent(activity, PersonActivity.class);
        activity.startActivity(intent);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps within DateUtil's double-click window are ignored.
            if (DateUtil.isDoubleClick()) {
                return;
            }
            if (activity == null) {
                return;
            }
            switch (v.getId()) {
                // Settings and the avatar both open PersonActivity.
                case R.id.iv_setting:
                    StatisticsTools.setClickEvent("898001039");
                    Intent intent = new Intent(activity, PersonActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.btn_msg_center:
                    StatisticsTools.setClickEvent("898001040");
                    // The message center lives in a plugin. It is started by package and class
                    // name from the named apk.
                    DLIntent pluginIntent = new DLIntent();
                    pluginIntent.setPluginPackage("com.mivaro.mobile.jalnolia");
                    pluginIntent.setPluginClass("com.mivaro.mobile.jalnolia.activity.NewsListActivity");
                    if (activity != null) {
                        activity.launchPlugin(pluginIntent, "libcom_suning_ebuy_jalnolia.apk");
                    }
                    break;
                case R.id.iv_myebuy_header:
                    StatisticsTools.setClickEvent("898001038");
                    openPersonActivity();
                    break;
                case R.id.iv_quan_access:
                    StatisticsTools.setClickEvent("898001041");
                    // 会员卡入口
                    Intent cardIntent = new Intent();
                    cardIntent.setClass(activity, MyMembershipCardActivity.class);
                    // cardNum is put only when non-empty, so MyMembershipCardActivity must handle
                    // its absence.
                    if(userInfo!=null && !TextUtils.isEmpty(userInfo.cardNum)){
                        cardIntent.putExtra("cardNum",userInfo.cardNum);
                    }
                    activity.startActivity(cardIntent);
                    break;
                default:
                    break;
            }
        }
    };
}
