/*
 * Exercises the invite screens against the back end that MyEbuyTestBase starts. Each test signs in
 * first and polls with waitFor, because answers arrive on other threads. The first test opens
 * MyRewardActivity, waits for the stored barcode URL and the invite info, then follows the rule,
 * share and reward controls. The second test submits GetRedPackActivity's form twice with the same
 * code, expecting success the first time and a refusal dialog the second.
 */
package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.base.host.share.main.ShareActivity;
import com.mivaro.mobile.hkebuy.base.webview.WebViewActivity;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.ui.CipherSubmitSuccessActivity;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.ui.GetRedPackActivity;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.ui.MyRewardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Invite a friend: the member's invitation (rule, QR code of the invite link, share text with the
 * invite code) and rewards come from the stand-in; a friend's invite code gives a red pack, once.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends MyEbuyTestBase {

    @Test
    public void inviteShowsItsRuleCodeAndRewards() throws Exception {
        signIn();
        MyRewardActivity invite = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        // Waits for both the preference and the in-memory invite info. The preference defaults to
        // "", so an empty value means it is not yet written.
        waitFor(() -> !SuningSP.getInstance().getPreferencesVal("invite_friend_barcode_url", "").isEmpty()
                && invite.getInviteInfo() != null);
        assertTrue(SuningSP.getInstance().getPreferencesVal("invite_friend_barcode_url", "").endsWith("/newRed/dimCode/AMY2024.png"));
        assertTrue(texts(invite.findViewById(R.id.layout_myreward)).contains(invite.getString(R.string.act_myreward_play_method_part2)));
        ImageView qrCode = invite.findViewById(R.id.img_myreward_barcode);
        // The QR image is only set after the URL arrives, so it needs its own wait.
        waitFor(() -> qrCode.getDrawable() != null);
        assertNotNull(qrCode.getDrawable());

        // Uses tap rather than performClick so the click is not dropped as a double click; the
        // share button below is clicked directly.
        tap(invite.findViewById(R.id.txt_activity_rule));
        Intent rule = shadowOf(invite).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("background").endsWith("index.html"));
        invite.findViewById(R.id.img_share_to_invite).performClick();
        Intent share = shadowOf(invite).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The invite code must appear both in the share text and as the cipher query parameter of
        // the shared link.
        assertTrue(share.getStringExtra("content").contains("AMY2024"));
        assertTrue(share.getStringExtra("webpageUrl").endsWith("?cipher=AMY2024"));

        // the last month's rewards: one friend (10), its first order (5) and 2% of its 300.00 shopping
        invite.findViewById(R.id.txt_my_reward).performClick();
        // The total is 10 + 5 + 2% of 300.00 (6.00) = 21.00.
        waitFor(() -> texts(invite.findViewById(R.id.layout_myreward)).contains("21.00"));
        // The month line, formatted with a friend count of 1, must be followed directly by the
        // total, because texts() ends each visible TextView with a newline.
        assertTrue(texts(invite.findViewById(R.id.layout_myreward)).contains(String.format(
                invite.getString(R.string.act_myreward_recent_month_total), "1") + "\n21.00"));
    }

    @Test
    public void aFriendsCodeGivesARedPackOnce() throws Exception {
        signIn();
        // Each round builds a fresh form against the same back end, so the second submission of
        // the same code meets a member who has already claimed it.
        for (int i = 0; i < 2; i++) {
            GetRedPackActivity form = Robolectric.buildActivity(GetRedPackActivity.class).setup().get();
            ((EditText) form.findViewById(R.id.et_grp_cipher)).setText("BEN8888");
            ((EditText) form.findViewById(R.id.edt_phone)).setText("13912345678");
            ((EditText) form.findViewById(R.id.check_code_input)).setText("123456");
            form.findViewById(R.id.btn_grp_submit).performClick();
            // First round: the form finishes, shows the success toast and starts
            // CipherSubmitSuccessActivity.
            if (i == 0) {
                waitFor(form::isFinishing);
                assertEquals(form.getString(R.string.invite_bind_cipher_success), ShadowToast.getTextOfLatestToast());
                assertEquals(CipherSubmitSuccessActivity.class.getName(),
                        shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            } else {
                // Second round: waits until the latest dialog's window text holds the refusal
                // message.
                waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow()
                        .getDecorView()).contains("你已領取過新人紅包"));
                assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你已領取過新人紅包"));
            }
        }
    }
}
