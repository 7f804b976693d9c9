/*
 * Hosts two tabs: an earn-reward tab showing one of two invite pages, and a my-reward tab showing
 * RewardPartView. onCreate reads the member type from preferences and the cpa_demotion switch
 * value; when both are "1" it uses the new invite page and non-common styling, otherwise the
 * common ones. After login, request 2001 loads the invite info. Unless reward data already came in
 * the intent, the invite info's element description then drives request 2002 for the reward list.
 * Selecting the earn tab first queries user info and may offer an activation page, whose
 * successful return selects that tab again.
 */
package com.mivaro.mobile.hkebuy.myebuy.cpacps.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.event.MessageEvent;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.invite.InviteFriendTask;
import com.mivaro.mobile.hkebuy.invite.QueryNewRewardTask;
import com.mivaro.mobile.hkebuy.login.scan.model.ScanIndexResult;
import com.mivaro.mobile.hkebuy.login.scan.model.ScanItem;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.UrlConfig;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.mobile.switchs.util.SwitchManager;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import org.json.JSONObject;

public class MyRewardActivity extends SuningActivity implements View.OnClickListener {
    /**
     * 0 while the earn tab is shown and 1 for the my-reward tab; the header share button branches
     * on it.
     */
    private int pageMode = 0;
    /**
     * Root view of whichever invite page was built; the earn tab shows it and the my-reward tab
     * hides it.
     */
    private View currentPage;
    private InviteFriendView inviteView;
    private InviteFriendNewView inviteNewView;
    private RewardPartView rewardView;
    private View rewardPage;
    private LinearLayout contentLayout;
    private TextView earnRewardText;
    private String cpaDemotionValue;
    private String memberType;
    /**
     * Set by request 2001; the invite pages read it through getInviteInfo to fill their share
     * screens.
     */
    private ScanItem inviteInfo;
    /**
     * Comes from the intent's reward extra or from request 2002; when it is already set as 2001
     * returns, 2002 is skipped.
     */
    private ScanIndexResult rewardInfo;
    /**
     * False only when cpaDemotionValue and memberType are both "1"; it picks the reward view
     * layout and the tab colours.
     */
    private boolean isCommonMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_reward, true);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(false);
        SuningSP sp = SuningSP.getInstance();
        // Both defaults are "0", so a missing preference or switch value selects common mode.
        memberType = sp.getPreferencesVal("key_myebuy_member_type", "0");
        SwitchManager switchManager = SwitchManager.getInstance(this);
        cpaDemotionValue = switchManager.getSwitchValue("cpa_demotion", "0");
        // An empty or missing title extra falls back to the default title resource.
        String title = getIntent().getStringExtra("param_title");
        if (TextUtils.isEmpty(title)) {
            setHeaderTitle(R.string.act_myreward_title);
        } else {
            setHeaderTitle(title);
        }
        // Views are built before the login check, so both pages exist while login is still
        // pending.
        initViews();
        if (isLogin()) {
            loadRewardData();
        } else {
            // A login result of 1 loads the data; any other result closes the screen.
            gotoLogin(new LoginListener() {
                @Override
                public void onLoginResult(int result) {
                    if (result == 1) {
                        loadRewardData();
                    } else {
                        finish();
                    }
                }
            });
        }

    }

    private void loadRewardData() {
        SuningNetTask<JSONObject> task = null;
        Intent intent = getIntent();

        // A reward list passed by the caller is shown at once, and onNetResult then skips request
        // 2002 because rewardInfo is no longer null.
        if (intent.getSerializableExtra("reward") != null) {
            rewardInfo = (ScanIndexResult) intent.getSerializableExtra("reward");
            rewardView.bindRewardList(rewardInfo);
        }

        task = new InviteFriendTask();
        // Id 2001 routes the response to the invite branch of onNetResult.
        task.setId(2001);
        task.setLoadingType(2);
        executeNetTask(task);
    }

    private void initViews() {
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.layout_menu);
        contentLayout = (LinearLayout) findViewById(R.id.layout_myreward);

        earnRewardText = (TextView) findViewById(R.id.txt_earn_reward);
        TextView myRewardText = (TextView) findViewById(R.id.txt_my_reward);

        earnRewardText.setOnClickListener(this);
        myRewardText.setOnClickListener(this);
        SuningLog.i("swCpaDemotion " + cpaDemotionValue
                + " spMemberType " + memberType);
        // The same condition picks the invite page when the earn tab rebuilds it and picks the
        // header share event code; for example, switch "1" with member type "0" gives common mode.
        if (cpaDemotionValue.equals("1") && memberType.equals("1")) {
            isCommonMode = false;
            inviteNewView = new InviteFriendNewView(this);
            currentPage = inviteNewView.createView();
        } else {
            isCommonMode = true;
            inviteView = new InviteFriendView(this);
            currentPage = inviteView.createView();
        }
        // Both pages share one container, and the reward page is hidden so the invite page shows
        // first.
        contentLayout.addView(currentPage);
        rewardView = new RewardPartView(this);
        rewardPage = rewardView.createView(isCommonMode);
        rewardPage.setVisibility(View.GONE);
        contentLayout.addView(rewardPage);

        // Runs the user-info check for the earn tab, so during onCreate that query happens before
        // the login check; tab colours are applied only when it succeeds.
        switchTab(R.id.txt_earn_reward);
        // Only common mode changes the menu background; otherwise the layout's own background
        // stays.
        if (isCommonMode) {
            menuLayout.setBackgroundResource(R.color.my_reward_common_menu);
        }
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_myebuy_cpacps_crs);
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // The header share icon shares what the visible tab shows; pageMode and the mode values
        // are read at click time.
        builder.addIconAction(R.drawable.new_share_btn,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In my-reward mode it shares the reward info's subtitle, id and title as
                        // title, content and webpageUrl, with a fixed shareWays list, and does
                        // nothing while reward info is null.
                        if (pageMode == 1) {
                            if (rewardInfo != null) {
                                //我的奖励分享打点
                                StatisticsTools.setClickEvent("1301202");
                                Intent intent = new Intent(MyRewardActivity.this, ShareActivity.class);
                                intent.putExtra("title", rewardInfo.getSubtitle());
                                intent.putExtra("content", rewardInfo.getId());
                                intent.putExtra("webpageUrl", rewardInfo.getTitle());
                                intent.putExtra("shareWays", "1,2,5,6,8");
                                startActivity(intent);
                            }
                        } else if (pageMode == 0) {
                            // 赚奖励分享打点
                            if (cpaDemotionValue.equals("1") && memberType.equals("1")) {
                                StatisticsTools.setClickEvent("620212");
                            } else {
                                StatisticsTools.setClickEvent("620205");
                            }
                            if (inviteInfo != null) {
                                Intent intent = new Intent(MyRewardActivity.this, ShareActivity.class);
                                intent.putExtra("title", inviteInfo.getElementName());
                                intent.putExtra("content", inviteInfo.getLinkUrl());
                                intent.putExtra("webpageUrl", inviteInfo.getPicUrl());
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    @Override
    public void onNetResult(SuningJsonTask task, SuningNetResult result) {
        if (task != null) {
            int id = task.getId();
            if (id == 2001) {
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        inviteInfo = (ScanItem) result.getData();
                        // Rewards already came from the intent, so the request chain stops here.
                        if (rewardInfo != null) {
                            hideLoadingView();
                            return;
                        }
                        String param = inviteInfo.getElementDesc();
                        // The element description is the reward query's parameter; when it is
                        // empty, no reward request is made.
                        if (!TextUtils.isEmpty(param)) {
                            SuningNetTask<JSONObject> rewardTask = new QueryNewRewardTask(inviteInfo.getElementDesc());
                            rewardTask.setId(2002);
                            executeNetTask(rewardTask);
                        } else {
                            hideLoadingView();
                        }
                    } else {
                        // A success that carries no data is treated as an error.
                        hideLoadingView();
                        displayToast(R.string.invite_nocipher_error);
                    }
                } else {
                    hideLoadingView();
                    displayToast(result.getErrorMessage());
                }
            } else if (id == 2002) {
                if (result.isSuccess()) {
                    hideLoadingView();
                    if (result.getData() != null) {
                        rewardInfo = (ScanIndexResult) result.getData();
                        // Binds the list into rewardView, creating one if none exists yet.
                        if (rewardView == null) {
                            rewardView = new RewardPartView(this);
                        }
                        rewardView.bindRewardList(rewardInfo);
                    } else {
                        displayToast(R.string.invite_getreward_error);
                    }
                } else {
                    hideLoadingView();
                    displayToast(result.getErrorMessage());
                }
            }
        }
    }

    @Override
    public void onSuningEvent(MessageEvent event) {
        // Any event hides the unread reminder; the event's content is not read.
        ImageView isNoticeReminder = (ImageView) findViewById(R.id.unread_reminder);
        isNoticeReminder.setVisibility(View.GONE);
    }

    /**
     * The my-reward tab switches at once, while the earn tab waits for the user-info query.
     */
    private void switchTab(int tabID) {
        if (tabID == R.id.txt_my_reward) {
            updateTabStyle(tabID);
            // 切换至我的奖励
            pageMode = 1;
            // initViews already builds the reward page, so this lazy branch runs only if that page
            // is missing.
            if (rewardPage == null) {
                if (rewardView == null) {
                    rewardView = new RewardPartView(this);
                }
                rewardPage = rewardView.createView(isCommonMode);
                contentLayout.addView(rewardPage);
            }
            rewardPage.setVisibility(View.VISIBLE);
            if (currentPage != null) {
                currentPage.setVisibility(View.GONE);
            }
        } else if (tabID == R.id.txt_earn_reward) {
            checkUserInfoThenSwitch(tabID);
        }
    }

    private void checkUserInfoThenSwitch(final int tabID) {
        UserService service = getUserService();
        // When the query fails, only a toast appears, and the tab style, pageMode and page
        // visibility stay as they were.
        service.queryUserInfo(false, new UserService.QueryUserInfoCallback() {
            @Override
            public void onQuerySuccess(UserInfo userInfo) {
                updateTabStyle(tabID);
                // 切换至赚奖励
                pageMode = 0;
                if (rewardPage != null) {
                    rewardPage.setVisibility(View.GONE);
                }
                // Rebuilds the invite page with the same mode condition as initViews if it is
                // missing.
                if (currentPage == null) {
                    if (cpaDemotionValue.equals("1") && memberType.equals("1")) {
                        inviteNewView = new InviteFriendNewView(MyRewardActivity.this);
                        currentPage = inviteNewView.createView();
                    } else {
                        inviteView = new InviteFriendView(MyRewardActivity.this);
                        currentPage = inviteView.createView();
                    }
                    contentLayout.addView(currentPage);
                }
                currentPage.setVisibility(View.VISIBLE);

                // Any status other than "1", including null, brings up the activation dialog every
                // time the earn tab is selected successfully.
                String status = getUserService().getUserInfo().eppActiveStat;
                if (!"1".equals(status)) {
                    View.OnClickListener cancelListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    };
                    View.OnClickListener confirmListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Request code 100 is what onActivityResult checks to spot the
                            // activation page's result.
                            Intent intent = new Intent(MyRewardActivity.this, WebViewActivity.class);
                            // The fixed backUrl is appended to the user info URL and passed in the
                            // "background" extra.
                            String url = UrlConfig.userInfoUrl + "?backUrl=" + "https://mpay.shop.example/androidYFBActiveSuccess";
                            intent.putExtra("background", url);
                            startActivityForResult(intent, 100);
                        }
                    };
                    displayDialog(null, getString(R.string.query_reward_bind_notice), getString(R.string.app_dialog_cancel),
                            cancelListener, getString(R.string.app_dialog_confirm), confirmListener);
                }
            }

            @Override
            public void onQueryFail(int errorCode, String errorMessag) {
                displayToast(R.string.act_myebuy_cpacps_userinfo_failed);
            }
        });
    }

    private void updateTabStyle(int tabID) {
        int[] tabIDs = {R.id.txt_earn_reward, R.id.txt_my_reward};
        int[] cursorIDs = {R.id.img_earn_reward, R.id.img_my_reward};
        // The unselected tab colour is the same in both modes; only the selected text colour
        // differs, and in common mode the cursors are also painted.
        int tabRes = getResources().getColor(R.color.pub_color_fifteen);
        int textRes = getResources().getColor(R.color.my_reward_menu_press);
        if (isCommonMode) {
            tabRes = getResources().getColor(R.color.pub_color_fifteen);
            textRes = getResources().getColor(R.color.my_reward_common_press);
        }
        // Tab and cursor arrays are index-matched; for example, tabID txt_my_reward colours index
        // 1 as selected and makes cursor 0 INVISIBLE, which keeps its layout space.
        for (int i = 0; i < 2; i++) {
            TextView text = (TextView) findViewById(tabIDs[i]);
            View cursor = findViewById(cursorIDs[i]);
            if (isCommonMode) {
                cursor.setBackgroundResource(R.color.my_reward_common_press);
            }
            if (tabIDs[i] == tabID) {
                text.setTextColor(textRes);
                cursor.setVisibility(View.VISIBLE);
            } else {
                text.setTextColor(tabRes);
                cursor.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both tab labels route through switchTab; other ids are ignored.
        switch (v.getId()) {
            case R.id.txt_earn_reward:
            case R.id.txt_my_reward:
                switchTab(v.getId());
                break;
        }
    }

    /**
     * Null until request 2001 returns data.
     */
    public ScanItem getInviteInfo() {
        return this.inviteInfo;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the activation page's result is handled, and only with RESULT_OK and an
        // isActiveSuccess extra of true.
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("isActiveSuccess", false)) {
                // Clicking the earn tab goes through onClick and so runs the user-info check
                // again, which decides afresh whether to show the activation dialog.
                earnRewardText.performClick();
            }
        }
    }
}
