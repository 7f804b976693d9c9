/*
 * Checks the member's receive-address list and its editor. Each test signs in, builds the list
 * activity and waits until the second address's street shows before touching any row, because rows
 * exist only once the load is done. The editor is always built from the intent the list started.
 * After a save, the test hands RESULT_OK back under that same intent and waits for the list to
 * show the change. The screen text is read with Screen.visibleTexts for whole activities and with
 * texts for single views.
 */
package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.Screen;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrEditActivity;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The member's receive addresses are listed from the stand-in; a row opens its editor; a long press
 * deletes it; a new address (its phone number sent encrypted) is added as the default; an address is edited (a
 * blank name gets its message) and made the default.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressTest extends MyEbuyTestBase {

    @Test
    public void addressesAreListedEditedAndDeleted() throws Exception {
        signIn();
        ReceiveAddrListActivity addresses = Robolectric.buildActivity(ReceiveAddrListActivity.class).setup().get();
        ListView list = addresses.findViewById(R.id.order_listview);
        // Rows are children of the ListView only after the addresses load, so every later
        // getChildAt depends on this wait.
        waitFor(() -> Screen.visibleTexts(addresses).contains("干諾道中"));
        String shown = Screen.visibleTexts(addresses);
        assertTrue(shown, shown.contains("九龍城區紅磡德民街") && shown.contains("上環干諾道中"));

        // A tap on row 0 opens the editor; edit_state falls back to 0 when absent, so 1 shows the
        // row put it in.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        assertEquals(ReceiveAddrEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("edit_state", 0));

        // The long-press listener is called directly on the second row, position 1 and id 1.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // Idling the main looper lays out the confirm dialog, so clickText can find its button
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), addresses.getString(R.string.pub_confirm)));
        // The deletion completes later, so the test waits until the deleted row's street is gone
        // before reading the list again.
        waitFor(() -> !Screen.visibleTexts(addresses).contains("干諾道中"));
        shown = Screen.visibleTexts(addresses);
        assertTrue(shown, !shown.contains("干諾道中") && shown.contains("德民街"));
    }

    @Test
    public void anAddressIsAddedAsTheDefault() throws Exception {
        signIn();
        ReceiveAddrListActivity addresses = Robolectric.buildActivity(ReceiveAddrListActivity.class).setup().get();
        ListView list = addresses.findViewById(R.id.order_listview);
        waitFor(() -> Screen.visibleTexts(addresses).contains("干諾道中"));
        // The add button starts the editor for a result, and the IntentForResult is kept so the
        // result can be returned under it later.
        addresses.findViewById(R.id.btn_add_address).performClick();
        ShadowActivity.IntentForResult add = shadowOf(addresses).getNextStartedActivityForResult();
        ReceiveAddrEditActivity editor = Robolectric.buildActivity(ReceiveAddrEditActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.receiver_name)).setText("陳大文");
        ((EditText) editor.findViewById(R.id.receiver_phonenumber)).setText("91234567");
        ((EditText) editor.findViewById(R.id.address_edittext_id)).setText("廣東道 30 號 3 樓");
        // district, then street, from the stand-in's Hong Kong districts: the new address keeps the street
        editor.findViewById(R.id.edit_deliver_address_detail_layout).performClick();
        // Lets the district picker dialog show before its window is read.
        shadowOf(Looper.getMainLooper()).idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Districts load into the picker later; the first district's name shows that the list is
        // there.
        waitFor(() -> texts(picker).contains("中西區"));
        RecyclerView districts = picker.findViewById(R.id.rv_dialog_fragment_district);
        // The RecyclerView binds only the rows in view, so it scrolls down one height to bring the
        // last district into reach of clickText.
        districts.scrollBy(0, districts.getHeight()); // the last district, below the first ones
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's texts are the failure message, so a missing district shows what was listed.
        assertTrue(texts(picker), clickText(picker, "沙田區"));
        clickText(picker, "沙田區"); // tapped again while its streets load: the district is not taken for its street
        // Clicking is the polled condition: it keeps trying until the street row has loaded and
        // takes the click.
        waitFor(() -> clickText(picker, "馬鞍山"));
        // The location field ends with the district followed by the chosen street.
        assertTrue(((TextView) editor.findViewById(R.id.suozai_address)).getText().toString().endsWith("沙田區馬鞍山"));
        // This tap marks the new address as the default, as the count of default badges below
        // checks.
        editor.findViewById(R.id.check_layout).performClick();
        editor.findViewById(R.id.address_manager_save).performClick();
        waitFor(editor::isFinishing);
        // The latest toast is the message, so a refused save shows why.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // Handing RESULT_OK back under the add intent makes the list show the new address.
        shadowOf(addresses).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        // The typed "廣東道 30 號 3 樓" is listed without spaces, after the district and street:
        // "沙田區馬鞍山廣東道30號3樓".
        waitFor(() -> Screen.visibleTexts(addresses).contains("沙田區馬鞍山廣東道30號3樓"));
        String shown = Screen.visibleTexts(addresses);
        assertTrue(shown, shown.contains("陳大文") && shown.contains("91234567") && shown.contains("沙田區馬鞍山廣東道30號3樓"));
        // Counts the laid-out rows whose default badge is visible; exactly one may show it, and it
        // must be the new receiver's row.
        int defaults = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_address_default).getVisibility() == View.VISIBLE) {
                defaults++;
                assertTrue(texts(list.getChildAt(i)).contains("陳大文"));
            }
        }
        assertEquals(1, defaults);
    }

    @Test
    public void anAddressIsEditedAndMadeTheDefault() throws Exception {
        signIn();
        ReceiveAddrListActivity addresses = Robolectric.buildActivity(ReceiveAddrListActivity.class).setup().get();
        ListView list = addresses.findViewById(R.id.order_listview);
        waitFor(() -> Screen.visibleTexts(addresses).contains("干諾道中"));
        // The second row, the one on "干諾道中", is opened for a result this time, so the save can be
        // handed back.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult edit = shadowOf(addresses).getNextStartedActivityForResult();
        ReceiveAddrEditActivity editor = Robolectric.buildActivity(ReceiveAddrEditActivity.class, edit.intent).setup().get();
        String header = Screen.visibleTexts(editor); // an address kept can be deleted
        assertTrue(header, header.startsWith(editor.getString(R.string.edit_address) + "\n刪除\n"));
        EditText name = editor.findViewById(R.id.receiver_name);
        // A blank name is refused at once, since the prompt toast is checked without waiting.
        name.setText("");
        editor.findViewById(R.id.address_manager_save).performClick();
        assertEquals(editor.getString(R.string.shoppingcart_name_empty_prompt), ShadowToast.getTextOfLatestToast());
        name.setText("陳美");
        // The check row makes this address the default before it is saved.
        editor.findViewById(R.id.check_layout).performClick();
        editor.findViewById(R.id.address_manager_save).performClick();
        waitFor(editor::isFinishing);
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(editor).getResultCode());

        shadowOf(addresses).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> Screen.visibleTexts(addresses).contains("陳美"));
        // In every laid-out row, the default badge shows exactly when the row holds "干諾道中", so the
        // edited address is now the only default.
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = texts(list.getChildAt(i));
            assertEquals(row, row.contains("干諾道中"), list.getChildAt(i).findViewById(R.id.tv_address_default).getVisibility() == View.VISIBLE);
        }
        assertTrue(Screen.visibleTexts(addresses), Screen.visibleTexts(addresses).contains("陳美"));
    }
}
