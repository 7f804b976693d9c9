/*
 * Runs the address tasks against a back end under Robolectric. After logging in, it adds an
 * address, changes it, tries a forged change and a wrongly encrypted add, then deletes the
 * address, checking results and the list size along the way. Each form is signed with MD5 over its
 * name-value pairs in order plus a fixed suffix, which shows that any change made after signing
 * gets the form refused.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.hkebuy.address.DeleteAddressTask;
import com.mivaro.mobile.hkebuy.address.ModifyAddressTask;
import com.mivaro.mobile.hkebuy.address.NewAddressTask;
import com.mivaro.mobile.hkebuy.config.AppConfig;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverListTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A member's address book: signed addresses are added, changed and deleted; unsigned or unreadable ones are refused. */
@RunWith(RobolectricTestRunner.class)
public class AddressBackEndTest extends BackEndRun {

    /**
     * The address form as the address screen sends it: its fields by name (the phone encrypted with the
     * key), then their signature.
     */
    private static List<NameValuePair> form(String addrNum, String name, String phone, String key, String preferFlag) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("addrNum", addrNum));
        params.add(new BasicNameValuePair("address", "彌敦道100號"));
        params.add(new BasicNameValuePair("area", "HK403"));
        params.add(new BasicNameValuePair("city", "HK4"));
        params.add(new BasicNameValuePair("cntctPointName", name));
        params.add(new BasicNameValuePair("custNum", "7000000001"));
        // The phone is encrypted with whichever key is passed in, so a different key yields a
        // number the back end cannot read.
        params.add(new BasicNameValuePair("mobileNum", SNEncryptionUtil.encryptRSA(phone, key)));
        params.add(new BasicNameValuePair("preferFlag", preferFlag));
        params.add(new BasicNameValuePair("subarea", "HK40301"));
        // The signature input is each name followed directly by its value, in the order added and
        // with no separators; an empty addrNum adds only its name.
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            sb.append(pair.getName()).append(pair.getValue());
        }
        // The sign pair is added after the string is built, so it is not part of what it signs.
        params.add(new BasicNameValuePair("sign", SNEncryptionUtil.getMD5Str(sb + "<SIGN_SECRET>")));
        return params;
    }

    @SuppressWarnings("unchecked")
    private static List<SNReceiver> addresses() throws Exception {
        // The unchecked cast is why the warning is suppressed.
        return (List<SNReceiver>) run(new QueryReceiverListTask("2")).getData();
    }

    @Test
    public void aSignedFormAddsChangesAndDeletesAnAddress() throws Exception {
        // Every later step runs after this login, and the test stops here if it fails.
        assertTrue(run(new LoginTask("amy@example.hk", "amy12345", "d", "127.0.0.1", "", "", "1.0")).isSuccess());
        NewAddressTask add = new NewAddressTask();
        add.setParams(form("", "Amy Chan", "61234567", AppConfig.getRsaPublicKey(), "100000000010"));
        String addressNo = (String) run(add).getData();
        List<SNReceiver> list = addresses();
        // Three addresses after one add means the account holds two beforehand, which matches the
        // two that remain after the delete.
        assertEquals(3, list.size());
        // the new default takes the default from the first
        assertFalse(list.get(0).isDefaultReceiver());
        // The new address is the last entry, and its full text is built from the area codes plus
        // the street line.
        assertEquals("香港香港特別行政區油尖旺區尖沙咀彌敦道100號", list.get(2).getTotalAddress());

        ModifyAddressTask change = new ModifyAddressTask();
        change.setParams(form(addressNo, "Amy C", "61234568", AppConfig.getRsaPublicKey(), "100000000010"));
        // Reusing the number that the add returned makes this a change of that same address.
        assertEquals("Amy C", ((SNReceiver) run(change).getData()).getReceiverName());

        List<NameValuePair> forged = form(addressNo, "Amy C", "61234568", AppConfig.getRsaPublicKey(), "100000000010");
        // Index 4 is the contact name (addrNum, address, area, city, then name); replacing it
        // after signing leaves the signature of the old name in place.
        forged.set(4, new BasicNameValuePair("cntctPointName", "Eve"));
        change = new ModifyAddressTask();
        change.setParams(forged);
        assertFalse(run(change).isSuccess());
        // a phone encrypted with another key (the shop's own) can't be read
        add = new NewAddressTask();
        add.setParams(form("", "Amy Chan", "61234567", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQ"
                + "KBgQDGplgHiWyhuqyMro+lUnK9t83sumvRt6iCjznxHScFr9N37MjiqKDqUWg1wmDU0OJXw0H/ZmKvuCjvP7O+Ds+dhux7zvu1rqyo8p69"
                + "tEr6ShzOO0J4NRYu24NarN/gx7dtoQRhH33G1LPqPwB8CEpKeIkmZabtfYnj2wPsfh+G5QIDAQAB", "100000000020"));
        // The error message must match exactly.
        assertEquals("無法解讀加密的手機號碼", run(add).getErrorMessage());

        DeleteAddressTask delete = new DeleteAddressTask();
        // The address number comes from the add, and the customer number is the one used in the
        // forms.
        delete.setAddrNum(addressNo);
        delete.setCustNum("7000000001");
        // The delete returns the number it removed, and the list drops back to two.
        assertEquals(addressNo, run(delete).getData());
        assertEquals(2, addresses().size());
    }
}
