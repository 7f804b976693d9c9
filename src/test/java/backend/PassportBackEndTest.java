/*
 * Signs in with LoginTask using the seeded account and checks the error codes for a wrong password
 * and for an unknown name. It then reads the member's details and addresses, signs out, and sees
 * member queries refused again. A second path sends an SMS code and reads it straight from
 * backEnd.passport.smsCodes. It checks the code to get an access token and signs in by phone. For
 * an unregistered number the check reports needSetPwd; CreateAndSetPwdTask then sets a password,
 * after which a normal sign-in with that number succeeds.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.mobile.login.hkregister.CreateAndSetPwdTask;
import com.mivaro.mobile.login.hkregister.SmsLoginCheckCodeTask;
import com.mivaro.mobile.login.hkregister.SmsLoginSendCodeTask;
import com.mivaro.service.ebuy.service.user.task.LogoutTask;
import com.mivaro.service.ebuy.service.user.task.PhoneLoginTask;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverListTask;
import com.mivaro.service.ebuy.service.user.task.QueryUserInfoTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Sign-in over https against the stand-in's accounts, then the member's details and addresses, then sign-out. */
@RunWith(RobolectricTestRunner.class)
public class PassportBackEndTest extends BackEndRun {

    /**
     * Fixes the device, IP and version arguments so that each call varies only the name and
     * password.
     */
    private static LoginTask login(String name, String password) {
        return new LoginTask(name, password, "device", "127.0.0.1", "", "", "1.0");
    }

    @Test
    public void signInChecksThePasswordAndOpensTheMembersData() throws Exception {
        SuningNetResult refused = run(login("amy@example.hk", "wrong"));
        assertFalse(refused.isSuccess());
        // A refused sign-in still carries a JSONObject as its data, and its errorCode tells a
        // wrong password from an unknown user.
        assertEquals("badPassword", ((JSONObject) refused.getData()).getString("errorCode"));
        assertEquals("unknownUsername", ((JSONObject) run(login("nobody", "x")).getData()).getString("errorCode"));
        // Before any sign-in the user-info query fails; the same query is repeated after
        // LogoutTask to show the session has ended.
        assertFalse(run(new QueryUserInfoTask("7000000001")).isSuccess());

        assertTrue(run(login("amy@example.hk", "amy12345")).isSuccess());
        // A successful sign-in stores the customer number in SuningSP under "logonCustnum".
        assertEquals("7000000001", SuningSP.getInstance().getPreferencesVal("logonCustnum", ""));
        UserInfo info = (UserInfo) run(new QueryUserInfoTask("7000000001")).getData();
        assertEquals("Amy", info.nickName);
        assertEquals("1", info.mobileNumStat);
        @SuppressWarnings("unchecked")
        List<SNReceiver> receivers = (List<SNReceiver>) run(new QueryReceiverListTask("2")).getData();
        assertEquals(2, receivers.size());
        assertEquals("Amy Chan", receivers.get(0).getReceiverName());

        assertTrue(run(new LogoutTask()).isSuccess());
        assertFalse(run(new QueryUserInfoTask("7000000001")).isSuccess());
    }

    @Test
    public void aCodeSentToThePhoneSignsInAndANewPhoneSetsItsPassword() throws Exception {
        assertTrue(run(new SmsLoginSendCodeTask("61234567")).isSuccess());
        assertFalse(run(new SmsLoginCheckCodeTask("61234567", "wrong")).isSuccess());
        JSONObject checked = (JSONObject) run(new SmsLoginCheckCodeTask("61234567",
                backEnd.passport.smsCodes.get("61234567"))).getData();
        assertFalse(checked.getBoolean("needSetPwd"));
        assertTrue(run(new PhoneLoginTask(checked.getString("acessToken"))).isSuccess());
        // After a phone sign-in, a query with an empty customer number still returns the signed-in
        // member's info.
        assertEquals("Amy", ((UserInfo) run(new QueryUserInfoTask("")).getData()).nickName);

        run(new SmsLoginSendCodeTask("55550000"));
        JSONObject fresh = (JSONObject) run(new SmsLoginCheckCodeTask("55550000",
                backEnd.passport.smsCodes.get("55550000"))).getData();
        assertTrue(fresh.getBoolean("needSetPwd"));
        // "acessToken" is spelled as the response key reads. The publicKey from the same response
        // is passed in with the new password.
        assertTrue(run(new CreateAndSetPwdTask(fresh.getString("acessToken"), "new-pass-1",
                fresh.getString("publicKey"))).isSuccess());
        assertTrue(run(login("55550000", "new-pass-1")).isSuccess());
    }

    @Test
    public void aRejectedPhoneTokenDoesNotSignIn() throws Exception {
        assertFalse(run(new PhoneLoginTask("no-such-token")).isSuccess());
    }
}
