package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stands in for the shop's sign-in and member hosts (passport, my, myapi, m, vip): a plain stand-in
 * of the shop's sign-in service that lets the app's code run. Password sign-in against
 * data/accounts.json: an unknown name is refused; a plain password is checked (a wrong one is
 * refused; after three wrong ones a picture code is asked for); a password encrypted with the shop's
 * own key, as the login screen sends it, can't be read (the stand-in lacks the key's private half)
 * and lets a known account in. Remember-me sign-in,
 * sign-out, sign-in by a code sent to the phone (the stand-in's SMS gateway writes the code to its log)
 * with a password set for a new phone's account, the member's details, points and addresses, and
 * a desk's sign-in by a QR code that the member's phone scans and confirms (data/accounts.json qrLogins).
 */
final class Passport {

    private final BackEnd backEnd;
    /** The codes sent, by phone, and the sign-in tokens they gave, with their phone. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> phoneTokens = new ConcurrentHashMap<>();
    /** Wrong passwords in a row by account; from the third on, a sign-in needs a picture code. */
    private static final int NEED_PICTURE = 3;
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** The key that a new account's password comes encrypted with (its public half goes to the app). */
    private final KeyPair passwordKey;

    Passport(BackEnd backEnd) throws Exception {
        this.backEnd = backEnd;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        passwordKey = generator.generateKeyPair();
        backEnd.route("/smsLogin/sendCode.do", call -> {
            String phone = call.param("phone");
            // a Hong Kong number, or one of the form that the login screen takes (1 and ten digits)
            if (!phone.matches("[5-9]\\d{7}|1\\d{10}")) {
                return Data.obj("result", false, "code", "SLR_ERR_0001", "msg", "手機號碼不正確");
            }
            String code = String.format("%06d", new SecureRandom().nextInt(1_000_000));
            smsCodes.put(phone, code);
            System.out.println("back end stand-in: SMS to " + phone + ": " + code);
            return Data.obj("result", true, "frequency", 60);
        });
        backEnd.route("/smsLogin/checkCode.do", call -> {
            String phone = call.param("phone");
            if (!call.param("smsCode").equals(smsCodes.get(phone))) {
                return Data.obj("result", false, "code", "SLR_ERR_0004", "msg", "驗證碼錯誤");
            }
            smsCodes.remove(phone);
            String token = UUID.randomUUID().toString();
            phoneTokens.put(token, phone);
            return Data.obj("result", true, "acessToken", token, "needSetPwd", account(phone) == null,
                    "publicKey", Base64.getEncoder().encodeToString(passwordKey.getPublic().getEncoded()));
        });
        backEnd.route("/smsLogin/checkLoginToken.do", call -> {
            JsonObject user = account(phoneTokens.getOrDefault(call.param("acessToken"), ""));
            if (user == null) {
                return Data.obj("errorCode", "badToken");
            }
            phoneTokens.remove(call.param("acessToken"));
            signIn(call, user);
            return new JsonObject();
        });
        // a new phone's account, with the password the app encrypted with the key it was given
        backEnd.route("/smsLogin/createAndSetPwd.do", call -> {
            String phone = phoneTokens.getOrDefault(call.param("acessToken"), "");
            if (phone.isEmpty() || account(phone) != null) {
                return Data.obj("result", false);
            }
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, passwordKey.getPrivate());
            String password = new String(cipher.doFinal(Base64.getDecoder().decode(call.param("password"))), StandardCharsets.UTF_8);
            JsonArray accounts = backEnd.data.list("accounts", "accounts");
            accounts.add(Data.obj("logonId", phone, "mobile", phone, "password", password, "custNum",
                    String.valueOf(7000000001L + accounts.size()), "custLevel", "161000000100", "nickname", phone,
                    "mobileStat", "173000000020", "points", 0, "addresses", new JsonArray()));
            return Data.obj("result", true, "acessToken", call.param("acessToken"));
        });
        backEnd.route("/ids/login", this::login);
        backEnd.route("/ids/logout", call -> {
            backEnd.sessions.remove(call.cookies.getOrDefault("authId", ""));
            backEnd.sessions.remove(call.cookies.getOrDefault("ids_r_me", ""));
            call.setCookie("authId", "");
            call.setCookie("ids_r_me", "");
            return Data.obj("success", true);
        });
        // a picture code is asked for after wrong passwords; a slide check never
        backEnd.route("/ids/needVerifyCode", call -> {
            JsonObject user = byName(call.param("username"));
            return Data.obj("needVerifyCode", user != null && failures.getOrDefault(Data.str(user, "custNum"), 0) >= NEED_PICTURE,
                    "isUseSlideVerifycode", false);
        });
        backEnd.route("/mts-web/wapdata/private/fetchStatus.do", call ->
                Data.obj("status", backEnd.user(call) != null ? "login" : "logout"));
        backEnd.route("/api/member/queryUserInfo.do", call -> {
            JsonObject user = backEnd.user(call);
            return user == null ? Data.obj("code", "0", "msg", "not signed in") : Data.obj("msiQueryUserInfoVo", info(user));
        });
        backEnd.route("/hk/queryUserInfo.do", call -> {
            JsonObject user = backEnd.user(call);
            return user == null ? Data.obj("status", "fail")
                    : Data.obj("status", "success", "result", Data.obj("msiQueryUserInfoVo", info(user)));
        });
        // a desk's sign-in QR code (its uuid, or qrToken): scanned by a signed-in member, then confirmed by them
        backEnd.route("/ids/qrLoginMobileScan", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject code = qrLogin(call);
            if (user == null || code == null || !"waiting".equals(Data.str(code, "state"))) {
                return Data.obj("res_code", user == null ? "2" : "1",
                        "res_msg", user == null ? "請先登入" : "二維碼已失效，請重新整理");
            }
            code.addProperty("state", "scanned");
            code.addProperty("custNum", Data.str(user, "custNum"));
            return Data.obj("res_code", "0", "res_msg", "");
        });
        backEnd.route("/ids/qrLoginMobileAuthorize", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject code = qrLogin(call);
            if (user == null || code == null || !"scanned".equals(Data.str(code, "state"))
                    || !Data.str(code, "custNum").equals(Data.str(user, "custNum"))) {
                return Data.obj("res_code", "1", "res_msg", "二維碼已失效，請重新整理");
            }
            code.addProperty("state", "authorized");
            return Data.obj("res_code", "0", "res_msg", "");
        });
        backEnd.route("/api/member/queryAddressList.do", this::addresses);
        backEnd.route("/api/member/queryAllAddress.do", this::addresses);
        backEnd.route("/scdc-web/hk/ajax/outer/getRemainScore.do", call -> {
            JsonObject user = backEnd.user(call);
            return user == null ? Data.obj("resultCode", "0")
                    : Data.obj("resultCode", "1", "remainScore", user.get("points"));
        });
    }

    /** Password sign-in (a username is sent), else remember-me sign-in by the ids_r_me cookie. */
    private Object login(BackEnd.Call call) {
        if (!call.params.containsKey("username")) {
            JsonObject user = backEnd.sessions.get(call.cookies.getOrDefault("ids_r_me", ""));
            if (user == null) {
                return Data.obj("success", false, "errorCode", "needLogin");
            }
            signIn(call, user);
            return Data.obj("success", true);
        }
        JsonObject user = byName(call.param("username"));
        if (user == null) {
            return Data.obj("res_code", "1", "res_message", "FAILURE", "errorCode", "unknownUsername");
        }
        String custNum = Data.str(user, "custNum");
        if (failures.getOrDefault(custNum, 0) >= NEED_PICTURE && !backEnd.register.checkPicture(call.param("uuid"),
                call.param("verifyCode"))) {
            return Data.obj("res_code", "1", "res_message", "FAILURE", "errorCode",
                    call.param("verifyCode").isEmpty() ? "needVerifyCode" : "badVerifyCode", "needVerifyCode", true,
                    "isUseSlideVerifycode", false);
        }
        // the sign-in screen encrypts the password with the shop's own key, whose private half the
        // stand-in does not hold: such a password can't be read and lets the known account in
        String password = Data.str(user, "password");
        if (!sealed(call.param("password2")) && (password.isEmpty() || !password.equals(call.param("password2")))) {
            failures.merge(custNum, 1, Integer::sum);
            return Data.obj("res_code", "1", "res_message", "FAILURE", "errorCode", "badPassword");
        }
        failures.remove(custNum);
        signIn(call, user);
        return Data.obj("res_code", "0", "res_message", "SUCCESS");
    }

    /** The desk's sign-in QR code that the call names (uuid or qrToken), or null. */
    private JsonObject qrLogin(BackEnd.Call call) {
        String uuid = call.params.containsKey("uuid") ? call.param("uuid") : call.param("qrToken");
        return Data.find(backEnd.data.list("accounts", "qrLogins"), "uuid", uuid);
    }

    /** The account of a sign-in name (its logon id, its phone or its e-mail), or null. */
    private JsonObject byName(String name) {
        for (JsonElement element : backEnd.data.list("accounts", "accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (name.equalsIgnoreCase(Data.str(account, "logonId")) || name.equals(Data.str(account, "mobile"))
                    || name.equalsIgnoreCase(Data.str(account, "email"))) {
                return account;
            }
        }
        return null;
    }

    /** Whether the text is one RSA block in Base64 (a 1024- or 2048-bit key's). */
    private static boolean sealed(String text) {
        try {
            int length = Base64.getDecoder().decode(text).length;
            return length == 128 || length == 256;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private JsonObject account(String phone) {
        return phone.isEmpty() ? null : Data.find(backEnd.data.list("accounts", "accounts"), "mobile", phone);
    }

    private void signIn(BackEnd.Call call, JsonObject user) {
        String session = UUID.randomUUID().toString();
        String remember = UUID.randomUUID().toString();
        backEnd.sessions.put(session, user);
        backEnd.sessions.put(remember, user);
        call.setCookie("authId", session);
        call.setCookie("TGC", session);
        call.setCookie("ids_r_me", remember);
        call.setCookie("custno", Data.str(user, "custNum"));
        call.setCookie("custLevel", Data.str(user, "custLevel"));
    }

    private static JsonObject info(JsonObject user) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"userId", "userName", "aliasName", "nickname", "mobile", "mobileStat", "email",
                "emailIsBind", "gender", "birthday", "orgPartyName", "paidFlag", "cardNo", "custLevelCN", "orgUserType",
                "certValidStat", "sysHeadPicFlag", "headPicNum"}) {
            info.addProperty(field, Data.str(user, field));
        }
        info.addProperty("custLevelNum", Data.str(user, "custLevel"));
        info.addProperty("isBirthCanupd", String.valueOf(Profile.birthdayChangeable(user)));
        return info;
    }

    private Object addresses(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        JsonArray list = user.getAsJsonArray("addresses");
        return Data.obj("code", "1", "addressList", list);
    }
}
