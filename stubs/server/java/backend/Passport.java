package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stands in for the shop's sign-in and member hosts (passport, my, myapi, m, vip): password sign-in
 * against data/accounts.json (a wrong password or unknown name is refused), remember-me sign-in,
 * sign-out, the member's details, points and addresses.
 */
final class Passport {

    private final BackEnd backEnd;

    Passport(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/ids/login", this::login);
        backEnd.route("/ids/logout", call -> {
            backEnd.sessions.remove(call.cookies.getOrDefault("authId", ""));
            backEnd.sessions.remove(call.cookies.getOrDefault("ids_r_me", ""));
            call.setCookie("authId", "");
            call.setCookie("ids_r_me", "");
            return Data.obj("success", true);
        });
        // a verify code is asked for no account here
        backEnd.route("/ids/needVerifyCode", call -> Data.obj("needVerifyCode", false, "isUseSlideVerifycode", false));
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
        String name = call.param("username");
        JsonObject user = null;
        for (JsonElement element : backEnd.data.list("accounts", "accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (name.equalsIgnoreCase(Data.str(account, "logonId")) || name.equals(Data.str(account, "mobile"))) {
                user = account;
            }
        }
        if (user == null) {
            return Data.obj("res_code", "1", "res_message", "FAILURE", "errorCode", "unknownUsername");
        }
        if (!Data.str(user, "password").equals(call.param("password2"))) {
            return Data.obj("res_code", "1", "res_message", "FAILURE", "errorCode", "badPassword");
        }
        signIn(call, user);
        return Data.obj("res_code", "0", "res_message", "SUCCESS");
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
