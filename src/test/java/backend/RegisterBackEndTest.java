/*
 * Covers registration by a phone code and the sign-in rules around wrong passwords and picture
 * codes. A @Before method registers device and network services with LoginEnvironment before any
 * login-module request runs; BackEndRun's @Before has already started the BackEnd. The codes the
 * app would receive are read from backEnd.register instead. In tickets, a send ticket maps to an
 * array whose index 1 is the SMS code. In pictureCodes, a uuid maps to the code drawn into its
 * image.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.login.LoginEnvironment;
import com.mivaro.mobile.login.common.model.PromotionButton;
import com.mivaro.mobile.login.hkregister.HkRegisterTask;
import com.mivaro.mobile.login.hkregister.NeedVerifyCodeRequest;
import com.mivaro.mobile.login.hkregister.SendCodeRequest;
import com.mivaro.mobile.login.register.task.NeedVerifyCodeTask;
import com.mivaro.mobile.login.register.task.RegisterPromotionTask;
import com.mivaro.mobile.login.risk.response.NeedVerifyCodeResponse;
import com.mivaro.mobile.login.risk.response.SendCodeResponse;
import com.mivaro.mobile.service.SuningService;
import com.mivaro.mobile.service.system.DeviceInfoService;
import com.mivaro.mobile.service.system.NetConnectService;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.task.LoginTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Registration by a code sent to the phone, and the sign-in rules on the passwords the stand-in can and can't read. */
@RunWith(RobolectricTestRunner.class)
public class RegisterBackEndTest extends BackEndRun {

    /** The key that LoginActivity encrypts a prd sign-in's password with (the shop's; the stand-in lacks its private half). */
    private static final String SIGN_IN_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQComqoAyvbCqO1EGsADwfNTWFQIUbm8CLdeb9TgjGLcz95mAo204Sq"
            + "TYdSEUxFsOnPfROOTxhkhfjbRxBV4/xjS06Y+kkUdiMGFtABIxRQHQIh0LrVvEZQs4NrixxcPI+b1bpE0gO/GAFSNWm9ejhZGj7UnqiHphnSJAVQNz2lgowIDAQAB";

    /**
     * Shared by both tests and passed to HkRegisterTask and NeedVerifyCodeTask.
     */
    private Application app;

    @Before
    public void loginModule() {
        app = RuntimeEnvironment.getApplication();
        Map<String, SuningService> services = new HashMap<>();
        services.put("device_info", new DeviceInfoService(app));
        services.put("net_connect", new NetConnectService(app));
        LoginEnvironment.setApplication(app);
        LoginEnvironment.getInstance().setServices(services);
    }

    @Test
    public void aNewPhoneGetsItsCodeAndRegisters() throws Exception {
        // A fresh number needs no picture check before a code is sent. An already registered
        // number gets "phoneRegistered" instead of a code.
        assertFalse(((NeedVerifyCodeResponse) run(new NeedVerifyCodeRequest("55551234")).getData()).isIarVerify());
        assertEquals("phoneRegistered", ((SendCodeResponse) run(new SendCodeRequest("61234567")).getData()).getCode());
        SendCodeResponse sent = (SendCodeResponse) run(new SendCodeRequest("55551234")).getData();
        assertEquals("COMPLETE", sent.getStatus());
        String code = backEnd.register.tickets.get(sent.getTicket())[1];

        // With the code "wrong" the result's error code is 100002. With the right code but the
        // email of an existing member it is 100005.
        assertEquals(100002, run(new HkRegisterTask("55551234", "pass1234", "wrong", "new@example.hk", "", app,
                sent.getTicket())).getErrorCode());
        assertEquals(100005, run(new HkRegisterTask("55551234", "pass1234", code, "amy@example.hk", "", app,
                sent.getTicket())).getErrorCode());
        SuningNetResult registered = run(new HkRegisterTask("55551234", "pass1234", code, "new@example.hk", "", app, sent.getTicket()));
        // A successful registration returns the new customer number as its data, and the phone
        // then counts as registered.
        assertEquals("7000000003", registered.getData());
        assertEquals("phoneRegistered", ((SendCodeResponse) run(new SendCodeRequest("55551234")).getData()).getCode());

        @SuppressWarnings("unchecked")
        Map<String, List<PromotionButton>> page = (Map<String, List<PromotionButton>>) run(new RegisterPromotionTask()).getData();
        assertEquals("註冊即送 30 元券", page.get("registerAd").get(0).getTitle());
    }

    @Test
    public void wrongPasswordsBringAPictureCodeAndAnEncryptedOneIsTakenUnread() throws Exception {
        // Sign-in succeeds with this ciphertext, so the BackEnd accepts a password for this
        // account that it cannot read.
        String sealed = SNEncryptionUtil.encryptRSA("amy12345", SIGN_IN_KEY);
        assertTrue(run(login(sealed, null, null)).isSuccess());
        // Three wrong passwords in a row make the account need a picture code. After that, even
        // the right password is refused with "needVerifyCode".
        for (int i = 0; i < 3; i++) {
            assertEquals("badPassword", error(login("wrong", null, null)));
        }
        assertTrue(((JSONObject) run(new NeedVerifyCodeTask("amy@example.hk", app)).getData()).getBoolean("needVerifyCode"));
        assertEquals("needVerifyCode", error(login("amy12345", null, null)));

        try (InputStream picture = new URL(SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm?uuid=u1").openStream()) {
            // 0x89 is the first byte of a PNG file, which shows the endpoint serves an image.
            assertEquals(0x89, picture.read());
        }
        String code = backEnd.register.pictureCodes.get("u1");
        // Appending "0" makes the code wrong, which gives "badVerifyCode". Codes are kept per
        // uuid, so image u2 is fetched fresh before the sign-in that succeeds.
        assertEquals("badVerifyCode", error(login("amy12345", code + "0", "u1")));
        new URL(SuningUrl.VCS_SUNING_COM + "vcs/imageCode.htm?uuid=u2").openStream().close();
        assertTrue(run(login("amy12345", backEnd.register.pictureCodes.get("u2"), "u2")).isSuccess());
    }

    /**
     * Always uses the seeded account's name. verifyCode and uuid may be null when no picture code
     * is sent.
     */
    private static LoginTask login(String password, String verifyCode, String uuid) {
        return new LoginTask("amy@example.hk", password, verifyCode, uuid, "", "device", "127.0.0.1", "", "", "1.0");
    }

    /**
     * A failed sign-in carries a JSONObject, and this returns its errorCode.
     */
    private static String error(LoginTask task) throws Exception {
        return ((JSONObject) run(task).getData()).getString("errorCode");
    }
}
