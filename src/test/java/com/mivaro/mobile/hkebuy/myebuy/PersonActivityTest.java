package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.entrance.ui.ModifyNickNameActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.ActivityInfo2;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.MyMembershipCardActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.PersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile shows the member's details; a set birthday stays shut, the nickname editor refuses a
 * blank nickname with its message, the membership card opens with the member's card number.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest extends MyEbuyTestBase {

    @Test
    public void profileShowsTheMemberAndOpensItsEditors() throws Exception {
        signIn();
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        TextView nickname = person.findViewById(R.id.tv_member_nickname);
        waitFor(() -> "Amy".contentEquals(nickname.getText()));
        assertEquals("Amy", nickname.getText().toString());
        assertEquals("1990-05-01", ((TextView) person.findViewById(R.id.tv_member_birth)).getText().toString());

        // the stand-in lets no set birthday be changed (no isBirthCanupd): the picker stays shut
        tap(person.findViewById(R.id.rl_member_birth));
        assertEquals(person.getString(R.string.myebuy_meminfo_cannt_modify_birth), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActivityInfo2);

        tap(person.findViewById(R.id.ll_member_info_nickname));
        Intent edit = shadowOf(person).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Amy", edit.getStringExtra("nickName"));
        ModifyNickNameActivity editor = Robolectric.buildActivity(ModifyNickNameActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edt_nickname)).setText("   ");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(editor.getString(R.string.act_myebuy_nickname_vali_null), ShadowToast.getTextOfLatestToast());

        tap(person.findViewById(R.id.ll_my_huiyuanka));
        Intent card = shadowOf(person).getNextStartedActivity();
        assertEquals(MyMembershipCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("6688000011112222", card.getStringExtra("cardNum"));
        MyMembershipCardActivity cardPage = Robolectric.buildActivity(MyMembershipCardActivity.class, card).setup().get();
        assertEquals("6688 0000 11112222", ((TextView) cardPage.findViewById(R.id.cardnum_one)).getText() + " "
                + ((TextView) cardPage.findViewById(R.id.cardnum_two)).getText() + " "
                + ((TextView) cardPage.findViewById(R.id.cardnum_three)).getText());
    }
}
