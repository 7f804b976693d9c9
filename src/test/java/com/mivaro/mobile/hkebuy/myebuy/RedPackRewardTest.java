/*
 * Turns the "CIFReadType" switch on in the shared SwitchManager and saves it, then submits the
 * red-pack form with a code, a phone number and a check code. It follows the started
 * GroupRedPackActivity and checks its amounts and its retrieve link. The switch is put back to "0"
 * in a finally block because it outlives the test's application. Only after that does the test
 * open the rewards page and check its pager cards.
 */
package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import android.support.v4.view.ViewPager;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.ui.GetRedPackActivity;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.ui.GroupRedPackActivity;
import com.mivaro.mobile.hkebuy.myebuy.cpacps.ui.MyRewardActivity;
import com.mivaro.mobile.hkebuy.transaction.myticket.ui.MyebuyTicketActivity;
import com.mivaro.mobile.switchs.util.SwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With group red packs on (CIFReadType), a friend's code gives a red pack and then the group red pack, whose
 * amounts show; the rewards list has a card for each span the stand-in counts (1, 3 and 12 months).
 */
@RunWith(RobolectricTestRunner.class)
public class RedPackRewardTest extends MyEbuyTestBase {

    @Test
    public void groupRedPackAndRewardCardsAreShown() throws Exception {
        // The value is put and then saved, the same pair of calls that the finally block uses to
        // restore it.
        SwitchManager switches = SwitchManager.getInstance(RuntimeEnvironment.getApplication());
        switches.putString("CIFReadType", "1");
        switches.saveSwitchPreference();
        try {
            signIn();
            GetRedPackActivity form = Robolectric.buildActivity(GetRedPackActivity.class).setup().get();
            ((EditText) form.findViewById(R.id.et_grp_cipher)).setText("BEN8888");
            ((EditText) form.findViewById(R.id.edt_phone)).setText("13912345678");
            ((EditText) form.findViewById(R.id.check_code_input)).setText("123456");
            form.findViewById(R.id.btn_grp_submit).performClick();
            // A successful submit finishes the form; only then is the next started activity read.
            waitFor(form::isFinishing);
            Intent next = shadowOf(form).getNextStartedActivity();
            assertEquals(GroupRedPackActivity.class.getName(), next.getComponent().getClassName());
            GroupRedPackActivity group = Robolectric.buildActivity(GroupRedPackActivity.class, next).setup().get();
            // The info string's {0} and {1} are filled with 20 and 50, and the result is compared
            // with the trimmed text on screen.
            assertEquals(group.getString(R.string.act_myebuy_groupredpack_info).replace("{0}", "20").replace("{1}", "50"),
                    texts(group.findViewById(R.id.txt_group_redpack_info)).trim());
            group.findViewById(R.id.txt_group_redpack_retrieve).performClick();
            assertEquals(MyebuyTicketActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
        } finally { // the switches outlive this test's application
            switches.putString("CIFReadType", "0");
            switches.saveSwitchPreference();
        }

        // Built after the switch is back at "0", so the rewards do not depend on it.
        MyRewardActivity rewards = Robolectric.buildActivity(MyRewardActivity.class).setup().get();
        rewards.findViewById(R.id.txt_my_reward).performClick();
        ViewPager cards = rewards.findViewById(R.id.viewpager_myreward);
        // The cards load later; 3 is one card for each span.
        waitFor(() -> cards.getAdapter().getCount() == 3);
        assertEquals(3, cards.getAdapter().getCount());
        // Index 1 is the second card, and false switches to it without a scroll animation.
        cards.setCurrentItem(1, false);
        // three months: two friends (10 each), one first order (5) and 2% of 300.00
        waitFor(() -> texts(cards).contains(String.format(rewards.getString(R.string.act_myreward_recent_month_total), "3")));
        // The total label, formatted with "3", is followed on the next line by 10 + 10 + 5 + 6 =
        // 31.00, where 6 is 2% of 300.00.
        assertTrue(texts(cards), texts(cards).contains(String.format(rewards.getString(R.string.act_myreward_recent_month_total), "3") + "\n31.00"));
    }
}
