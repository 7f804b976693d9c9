package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the member host's address book and privacy settings (myapi): a signed-in member adds,
 * changes and deletes delivery addresses (the request's signature is checked; one address is the
 * default), and reads and sets the advertising and recommendation agreements (data/accounts.json).
 * The address screen encrypts the phone number with AppConfig's key, read with the stand-in's test key.
 */
final class Member {

    private static final String DEFAULT = "100000000010";
    private static final String NOT_DEFAULT = "100000000020";
    /** The agreements' codes: advertising and recommendation. */
    private static final String ADVERTISE = "285000000006";
    private static final String COMMEND = "285000000007";

    private final BackEnd backEnd;

    Member(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/api/member/addAddress.do", call -> edit(call, false));
        backEnd.route("/api/member/updateAddress.do", call -> edit(call, true));
        backEnd.route("/api/member/deleteAddress.do", call -> {
            JsonObject user = backEnd.user(call);
            JsonObject address = user == null ? null : Data.find(user.getAsJsonArray("addresses"), "addressNo", call.param("addrNum"));
            if (address == null) {
                return Data.obj("code", "0", "msg", "沒有此地址");
            }
            user.getAsJsonArray("addresses").remove(address);
            return Data.obj("code", "1");
        });
        backEnd.route("/api/member/queryAdvertiseAgreement.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("code", "0", "msg", "not signed in");
            }
            return Data.obj("code", "1", "advertiseSwitch", agreement(user, ADVERTISE), "commendSwitch", agreement(user, COMMEND));
        });
        backEnd.route("/api/member/saveAdvertiseAgreement.do", call -> {
            JsonObject user = backEnd.user(call);
            String code = call.param("paramCode");
            if (user == null || !(ADVERTISE.equals(code) || COMMEND.equals(code)) || !call.param("paramValue").matches("[01]")) {
                return Data.obj("code", "0", "msg", "不可設定");
            }
            if (!user.has("agreements")) {
                user.add("agreements", new JsonObject());
            }
            user.getAsJsonObject("agreements").addProperty(code, call.param("paramValue"));
            return Data.obj("code", "1");
        });
    }

    /** "1" when the member agreed, "0" when not (nor ever asked). */
    private static String agreement(JsonObject user, String code) {
        JsonObject agreements = user.getAsJsonObject("agreements");
        return agreements == null || !agreements.has(code) ? "0" : agreements.get(code).getAsString();
    }

    /**
     * A new address, or a change of one of the member's (addrNum): city, area (district), subarea
     * (street), address, cntctPointName, mobileNum (encrypted) and preferFlag, signed with the MD5 of
     * the other parameters' names and values in name order and the app's signing text.
     */
    private Object edit(BackEnd.Call call, boolean update) throws Exception {
        JsonObject user = backEnd.user(call);
        if (user == null || !Data.str(user, "custNum").equals(call.param("custNum"))) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        List<String> names = new ArrayList<>(call.params.keySet());
        names.remove("sign");
        names.sort(null);
        StringBuilder signed = new StringBuilder();
        for (String name : names) {
            signed.append(name).append(call.param(name));
        }
        String sign = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest((signed + "<SIGN_SECRET>").getBytes(StandardCharsets.UTF_8)));
        if (!sign.equals(call.param("sign"))) {
            return Data.obj("code", "0", "msg", "簽名不正確");
        }
        String phone;
        try {
            phone = backEnd.data.decrypt(call.param("mobileNum")).trim();
        } catch (Exception e) {
            return Data.obj("code", "0", "msg", "無法解讀加密的手機號碼");
        }
        if (!phone.matches("[2-9]\\d{7}")) {
            return Data.obj("code", "0", "msg", "手機號碼不正確");
        }
        JsonObject location = backEnd.data.file("location");
        JsonObject district = Data.find(location.getAsJsonArray("districts"), "lesId", call.param("area"));
        JsonObject street = district == null ? null : Data.find(district.getAsJsonArray("streets"), "lesId", call.param("subarea"));
        String content = call.param("address").trim();
        String name = call.param("cntctPointName").trim();
        if (street == null || !Data.str(location.getAsJsonObject("city"), "code").equals(call.param("city"))
                || content.isEmpty() || name.isEmpty()) {
            return Data.obj("code", "0", "msg", "地址不完整");
        }
        JsonArray addresses = user.getAsJsonArray("addresses");
        JsonObject address;
        if (update) {
            address = Data.find(addresses, "addressNo", call.param("addrNum"));
            if (address == null) {
                return Data.obj("code", "0", "msg", "沒有此地址");
            }
        } else {
            int next = 10001;
            for (JsonElement account : backEnd.data.list("accounts", "accounts")) {
                for (JsonElement each : account.getAsJsonObject().getAsJsonArray("addresses")) {
                    next = Math.max(next, Integer.parseInt(Data.str(each.getAsJsonObject(), "addressNo")) + 1);
                }
            }
            address = Data.obj("addressNo", String.valueOf(next));
            addresses.add(address);
        }
        JsonObject province = location.getAsJsonObject("province");
        JsonObject city = location.getAsJsonObject("city");
        // the first address is the default whatever was asked
        boolean isDefault = DEFAULT.equals(call.param("preferFlag")) || addresses.size() == 1;
        if (isDefault) {
            for (JsonElement each : addresses) {
                each.getAsJsonObject().addProperty("preferFlag", NOT_DEFAULT);
            }
        }
        for (Map.Entry<String, JsonElement> field : Data.obj("recipient", name, "tel", phone,
                "provinceName", Data.str(province, "name"), "province", Data.str(province, "code"),
                "provinceCode", Data.str(province, "code"), "cityName", Data.str(city, "name"), "city", Data.str(city, "code"),
                "cityCode", Data.str(city, "code"), "districtName", Data.str(district, "name"), "district",
                Data.str(district, "lesId"), "districtCode", Data.str(district, "lesId"), "townName", Data.str(street, "name"),
                "town", Data.str(street, "lesId"), "townCode", Data.str(street, "lesId"), "addressContent", content,
                "zipCode", "000000", "preferFlag", isDefault ? DEFAULT : NOT_DEFAULT, "siteCode", "").entrySet()) {
            address.add(field.getKey(), field.getValue());
        }
        return update ? Data.obj("code", "1", "address", address) : Data.obj("code", "1", "addressNo", Data.str(address, "addressNo"));
    }
}
