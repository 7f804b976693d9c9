package com.mivaro.mobile.hkebuy.myebuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrEditActivity;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The member's receive addresses are listed from the stand-in; a row opens its editor; a long press deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveAddressTest extends MyEbuyTestBase {

    @Test
    public void addressesAreListedEditedAndDeleted() throws Exception {
        signIn();
        ReceiveAddrListActivity addresses = Robolectric.buildActivity(ReceiveAddrListActivity.class).setup().get();
        ListView list = addresses.findViewById(R.id.order_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        assertTrue(texts(list).contains("九龍城區紅磡德民街"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        assertEquals(ReceiveAddrEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("edit_state", 0));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), addresses.getString(R.string.pub_confirm)));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
