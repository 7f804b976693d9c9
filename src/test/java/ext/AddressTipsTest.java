/*
 * Types a street into the delivery address screen and checks the tips list it shows. A Robolectric
 * shadow of Geocoder records the name it is asked for and answers three places, two in the Hong
 * Kong admin area and one across the border. The screen asks with the typed text plus the Hong
 * Kong area name, then lists the address lines of only the Hong Kong places, in the order they
 * were answered. The tips appear from another thread, so the test polls the main looper until a
 * popup window shows.
 */
package ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.model.Cart2DeliveryInfo;
import com.mivaro.mobile.hkebuy.transaction.shopcart2.ui.UpdateDeliveryInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Typing a street on the address screen lists the input tips of Hong Kong under the field. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddressTipsTest.Places.class)
public class AddressTipsTest {
    /** The device's geocoder service: places by name, in Hong Kong and across the border. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Last name passed to the lookup; it is static because Robolectric makes the shadow
         * instance, so the test reads the value through the class.
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            asked = name;
            List<Address> places = new ArrayList<>();
            // Answered in this order, so the two Hong Kong tips are the first and third entries
            // and the Guangdong one sits between them.
            for (String[] p : new String[][]{{"香港特别行政区", "皇后大道中 99 號"}, {"广东省", "深圳 皇岗路 1 号"},
                    {"香港特别行政区", "皇后大道東 1 號"}}) {
                Address place = new Address(Locale.CHINA);
                place.setAdminArea(p[0]);
                place.setAddressLine(0, p[1]);
                places.add(place);
            }
            return places;
        }
    }

    @Test
    public void typedStreetListsTipsInHongKong() throws Exception {
        // A delivery address with an empty detail line, passed to the screen as its extra together
        // with action type 2.
        Cart2DeliveryInfo address = new Cart2DeliveryInfo(new JSONObject("{\"addrNum\":\"1\",\"deliveryRegionCode\":\"852001\","
                + "\"receiverName\":\"Amy\",\"receiverMobile\":\"91234567\",\"detailAddress\":\"\"}"));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UpdateDeliveryInfoActivity.class)
                .putExtra("action_type", 2).putExtra("delivery_info", address);
        ActivityController<UpdateDeliveryInfoActivity> screen = Robolectric.buildActivity(UpdateDeliveryInfoActivity.class, start).setup();
        EditText street = screen.get().findViewById(R.id.et_cart2_ea_address_content);
        street.setText("皇后大道");
        // Stays null until the screen shows its popup; the loop below polls for it for up to 300 ×
        // 10 ms, about three seconds.
        PopupWindow tips = null;
        for (int i = 0; i < 300 && tips == null; i++) { // looked up on the tips' own thread
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        // The query is the typed text, a space, then the Hong Kong admin area name.
        assertEquals("皇后大道 香港特别行政区", Places.asked);
        ListView list = tips.getContentView().findViewById(R.id.lv_cart2_invoice);
        // The Guangdong place is left out, which leaves two tips in the geocoder's order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("皇后大道中 99 號", list.getAdapter().getItem(0));
        assertEquals("皇后大道東 1 號", list.getAdapter().getItem(1));
        screen.destroy();
    }
}
