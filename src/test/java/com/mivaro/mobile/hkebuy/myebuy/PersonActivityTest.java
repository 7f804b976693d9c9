package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.easyphotos.ui.EasyPhotosActivity;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.myebuy.entrance.ui.ModifyNickNameActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.ActivityInfo2;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.MyMembershipCardActivity;
import com.mivaro.mobile.hkebuy.myebuy.setting.ui.PersonActivity;
import com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The profile shows the member's details and bound e-mail; the birthday is changed once and then stays shut; the
 * nickname editor refuses a blank nickname with its message and saves a new one, which the profile
 * shows; the membership card opens with the member's card number. A head picture chosen from the album is
 * uploaded, and the profile shows it as the member's picture; a file that is no picture is refused, and its
 * loading dialog goes.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest extends MyEbuyTestBase {

    @Test
    public void profileShowsTheMemberAndOpensItsEditors() throws Exception {
        signIn();
        ActivityController<PersonActivity> screen = Robolectric.buildActivity(PersonActivity.class).setup();
        PersonActivity person = screen.get();
        TextView nickname = person.findViewById(R.id.tv_member_nickname);
        TextView email = person.findViewById(R.id.email_message);
        waitFor(() -> "Amy".contentEquals(nickname.getText()) && email.getText().length() > 0);
        assertEquals("Amy", nickname.getText().toString());
        assertEquals("amy@example.hk", email.getText().toString());
        assertEquals("1990-05-01", ((TextView) person.findViewById(R.id.tv_member_birth)).getText().toString());

        // the birthday may be changed once (isBirthCanupd): the picker's date reaches the stand-in and shows
        tap(person.findViewById(R.id.rl_member_birth));
        ActivityInfo2 picker = (ActivityInfo2) ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel_day)).setCurrentItem(14);
        picker.findViewById(R.id.time_confirm).performClick();
        TextView birth = person.findViewById(R.id.tv_member_birth);
        waitFor(() -> "1990-05-15".contentEquals(birth.getText()));
        assertEquals("1990-05-15", birth.getText().toString());
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(person, "canModifyBirth")); // the member reloads
        tap(person.findViewById(R.id.rl_member_birth));
        assertEquals(person.getString(R.string.myebuy_meminfo_cannt_modify_birth), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ActivityInfo2).count());

        tap(person.findViewById(R.id.ll_member_info_nickname));
        Intent edit = shadowOf(person).getNextStartedActivity();
        assertEquals(ModifyNickNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Amy", edit.getStringExtra("nickName"));
        ModifyNickNameActivity editor = Robolectric.buildActivity(ModifyNickNameActivity.class, edit).setup().get();
        EditText nicknameEdit = editor.findViewById(R.id.edt_nickname);
        nicknameEdit.setText("   ");
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals(editor.getString(R.string.act_myebuy_nickname_vali_null), ShadowToast.getTextOfLatestToast());
        nicknameEdit.setText("Amy_Chan");
        editor.findViewById(R.id.btn_save).performClick();
        waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
        screen.pause().resume(); // back on the profile, which reloads the member
        waitFor(() -> "Amy_Chan".contentEquals(nickname.getText()));
        assertEquals("Amy_Chan", nickname.getText().toString());

        tap(person.findViewById(R.id.ll_my_huiyuanka));
        Intent card = shadowOf(person).getNextStartedActivity();
        assertEquals(MyMembershipCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("6688000011112222", card.getStringExtra("cardNum"));
        MyMembershipCardActivity cardPage = Robolectric.buildActivity(MyMembershipCardActivity.class, card).setup().get();
        assertEquals("6688 0000 11112222", ((TextView) cardPage.findViewById(R.id.cardnum_one)).getText() + " "
                + ((TextView) cardPage.findViewById(R.id.cardnum_two)).getText() + " "
                + ((TextView) cardPage.findViewById(R.id.cardnum_three)).getText());
    }

    @Test
    public void aChosenHeadPictureIsUploadedAndShown() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        ImageView head = person.findViewById(R.id.hiv_member_info_header);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        // the album's picture: 36 x 24, unlike the stand-in's shared head pictures
        File picture = new File(person.getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(36, 24, BufferedImage.TYPE_INT_RGB), "png", picture);

        choose(person, picture);
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 36);
        assertEquals(24, ((BitmapDrawable) head.getDrawable()).getBitmap().getHeight());

        // a file that is no picture: the stand-in refuses it, and the profile says so
        Files.write(picture.toPath(), "not a picture".getBytes());
        choose(person, picture);
        waitFor(() -> person.getString(R.string.set_head_pic_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(person.getString(R.string.set_head_pic_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(36, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        // the upload's loading dialog is gone: nothing is left over the profile
        assertTrue("a dialog still shows over the profile", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** Picks the file from the album through the profile's picture dialog and the app's photo picker. */
    private static void choose(PersonActivity person, File file) throws Exception {
        tap(person.findViewById(R.id.ll_member_info_header));
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        assertEquals("拍照\n從相冊選擇\n取消\n", Screen.visibleTexts(dialog));
        assertTrue(clickText(dialog.getWindow().getDecorView(), "從相冊選擇"));
        ShadowActivity.IntentForResult picker = shadowOf(person).getNextStartedActivityForResult();
        ActivityController<EasyPhotosActivity> album = Robolectric.buildActivity(EasyPhotosActivity.class, picker.intent).setup();
        Intent chooser = shadowOf(album.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(album.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue(album.get().isFinishing());
        shadowOf(person).receiveResult(picker.intent, shadowOf(album.get()).getResultCode(), shadowOf(album.get()).getResultIntent());
    }
}
