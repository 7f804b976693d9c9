package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stands in for the shop's invite-a-friend campaign (the m host's newRed and newMemberRed services,
 * data/invite.json): a member's invitation (texts, invite code, links, the QR code of the link, drawn
 * as a picture), the member's rewards over the last months computed from the friends who used the
 * code (a reward for each, for each first order and a share of their shopping), and binding a
 * friend's code, which gives the member a red pack (a coupon in data/shopping.json), once, and then
 * a group red pack to take. The bind request comes encrypted with AppConfig's key.
 */
final class Invite {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackEnd backEnd;
    private final JsonObject campaign;
    private final JsonArray invitations;

    Invite(BackEnd backEnd) {
        this.backEnd = backEnd;
        campaign = backEnd.data.file("invite").getAsJsonObject("campaign");
        invitations = backEnd.data.list("invite", "invitations");
        for (JsonElement element : invitations) {
            JsonObject invitation = element.getAsJsonObject();
            if (invitation.has("daysAgo")) {
                invitation.addProperty("date", LocalDate.now().minusDays(invitation.get("daysAgo").getAsLong()).toString());
            }
        }
        backEnd.route("/newRed/private/inviteFriend.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null) {
                return Data.obj("successFlg", "0", "errorMsg", "請先登入");
            }
            String code = code(user);
            String target = target(call, code);
            return Data.obj("successFlg", "1", "actTitle", Data.str(campaign, "title"), "actContent",
                    Data.str(campaign, "content"), "actRuleURL", base(call) + Data.str(campaign, "rulePath"), "cipher", code,
                    "qrCodeUrl", qrCode(call, code), "rewardRule", Data.str(campaign, "rewardRule"),
                    "smsContent", String.format(Data.str(campaign, "smsText"), code, target), "targetUrl", target);
        });
        backEnd.route("/newRed/private/createToDimCode.do", call -> {
            JsonObject user = backEnd.user(call);
            return user == null ? Data.obj("successFlg", "0", "errorMsg", "請先登入")
                    : Data.obj("successFlg", "1", "codeImg", qrCode(call, code(user)));
        });
        // the QR code of the invite link of the member whose code the picture's name holds
        backEnd.route("/newRed/dimCode/*", call -> {
            String code = call.path.substring("/newRed/dimCode/".length()).replaceFirst("\\.png$", "");
            if (inviter(code) == null) {
                return null;
            }
            BitMatrix matrix = new QRCodeWriter().encode(target(call, code), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
        backEnd.route("/newRed/private/queryNewReward.do", this::rewards);
        backEnd.route("/newRed/private/getRedPackByCodeNew.do", this::bind);
        for (String prefix : new String[]{"/", "/mts-web/"}) {
            backEnd.route(prefix + "newMemberRed/private/searchNewMemberRedPackage.do", call -> groupRedPack(call, false));
            backEnd.route(prefix + "newMemberRed/private/newRedWithNewMemberRedPackage.do", call -> groupRedPack(call, true));
        }
    }

    private static String base(BackEnd.Call call) {
        return "https://" + call.host + "/";
    }

    private String target(BackEnd.Call call, String code) {
        return base(call) + Data.str(campaign, "registerPath") + "?cipher=" + code;
    }

    private static String qrCode(BackEnd.Call call, String code) {
        return base(call) + "newRed/dimCode/" + code + ".png";
    }

    /** The member's invite code (a new account gets one made from its customer number). */
    private static String code(JsonObject user) {
        if (!user.has("inviteCode")) {
            user.addProperty("inviteCode", Long.toString(Long.parseLong(Data.str(user, "custNum")), 36).toUpperCase());
        }
        return Data.str(user, "inviteCode");
    }

    private JsonObject inviter(String code) {
        for (JsonElement element : backEnd.data.list("accounts", "accounts")) {
            if (code(element.getAsJsonObject()).equalsIgnoreCase(code.trim())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * One card for each span of campaign.rewardMonths: the rewards of the invitations of the last so
     * many months (cpa: one for each friend; first: one for each friend's first order; cps: the share
     * of the friends' shopping) and their total.
     */
    private Object rewards(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null || !code(user).equalsIgnoreCase(call.param("cipher"))) {
            return Data.obj("successFlg", "0", "errorMsg", "邀請碼不正確");
        }
        JsonArray list = new JsonArray();
        BigDecimal all = BigDecimal.ZERO;
        for (JsonElement span : campaign.getAsJsonArray("rewardMonths")) {
            LocalDate since = LocalDate.now().minusMonths(span.getAsInt());
            BigDecimal cpa = BigDecimal.ZERO;
            BigDecimal cps = BigDecimal.ZERO;
            BigDecimal first = BigDecimal.ZERO;
            for (JsonElement element : invitations) {
                JsonObject invitation = element.getAsJsonObject();
                if (Data.str(invitation, "inviter").equals(Data.str(user, "custNum"))
                        && !LocalDate.parse(Data.str(invitation, "date")).isBefore(since)) {
                    cpa = cpa.add(new BigDecimal(Data.str(campaign, "inviteReward")));
                    cps = cps.add(new BigDecimal(Data.str(invitation, "shopping"))
                            .multiply(new BigDecimal(Data.str(campaign, "shoppingRate"))));
                    if (invitation.get("firstOrder").getAsBoolean()) {
                        first = first.add(new BigDecimal(Data.str(campaign, "firstOrderReward")));
                    }
                }
            }
            BigDecimal total = cpa.add(cps).add(first);
            all = all.max(total);
            list.add(Data.obj("month", span.getAsString(), "cpa", money(cpa), "cps", money(cps), "first", money(first),
                    "total", money(total)));
        }
        String code = code(user);
        return Data.obj("successFlg", "1", "shareTitle", String.format(Data.str(campaign, "shareTitle"), money(all)),
                "shareContent", String.format(Data.str(campaign, "smsText"), code, target(call, code)),
                "linkUrl", target(call, code), "rewardList", list);
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * A friend's invite code bound by the member: data is "deviceNo=D&cipher=C&smsCode=S&phoneNum=P"
     * encrypted. One red pack for each member, phone and device; never the member's own code. (The
     * app's form sends no request for the SMS code, so only the code's form is checked.)
     */
    private Object bind(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null) {
            return Data.obj("successFlg", "0", "errorMsg", "請先登入");
        }
        Map<String, String> fields = new HashMap<>();
        try {
            for (String pair : backEnd.data.decrypt(call.param("data")).split("&")) {
                int eq = pair.indexOf('=');
                fields.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
            }
        } catch (Exception e) {
            return Data.obj("successFlg", "0", "errorMsg", "資料無法解讀");
        }
        JsonObject inviter = inviter(fields.getOrDefault("cipher", ""));
        String phone = fields.getOrDefault("phoneNum", "");
        String device = fields.getOrDefault("deviceNo", "");
        if (inviter == null) {
            return Data.obj("successFlg", "0", "errorMsg", "邀請碼不存在");
        }
        if (inviter == user) {
            return Data.obj("successFlg", "0", "errorMsg", "不可使用自己的邀請碼");
        }
        if (!phone.matches("1\\d{10}")) {
            return Data.obj("successFlg", "0", "errorMsg", "手機號碼不正確");
        }
        if (!fields.getOrDefault("smsCode", "").matches("\\d{4,6}")) {
            return Data.obj("successFlg", "0", "errorMsg", "驗證碼不正確");
        }
        String custNum = Data.str(user, "custNum");
        for (JsonElement element : invitations) {
            JsonObject invitation = element.getAsJsonObject();
            if (custNum.equals(Data.str(invitation, "invitee")) || phone.equals(Data.str(invitation, "phone"))
                    || (!device.isEmpty() && device.equals(Data.str(invitation, "device")))) {
                return Data.obj("successFlg", "0", "errorMsg", "你已領取過新人紅包");
            }
        }
        invitations.add(Data.obj("inviter", Data.str(inviter, "custNum"), "invitee", custNum, "phone", phone, "device", device,
                "date", LocalDate.now().toString(), "shopping", "0", "firstOrder", false));
        String amount = Data.str(campaign, "redPack");
        JsonArray coupons = backEnd.data.list("shopping", "coupons");
        LocalDateTime now = LocalDateTime.now();
        coupons.add(Data.obj("couponId", "R" + (9001 + coupons.size()), "custNum", custNum, "couponRuleName",
                "新人紅包 HK$" + amount, "couponValue", amount, "couponUseRule", "全場可用", "couponStatus", "2",
                "couponType", "2", "couponTypeName", "全場券", "startTime", now.format(TIME),
                "endTime", now.plusDays(30).format(TIME), "storeId", "", "storeName", ""));
        return Data.obj("successFlg", "1", "isSuccess", "1", "couponAmount", amount);
    }

    /** The group red pack of a member who bound a friend's code: looked up, or taken. */
    private Object groupRedPack(BackEnd.Call call, boolean take) {
        JsonObject user = backEnd.user(call);
        JsonObject invitation = user == null ? null
                : Data.find(invitations, "invitee", Data.str(user, "custNum"));
        if (invitation == null) {
            return Data.obj("successFlg", "0", "errorMsg", "沒有新會員紅包");
        }
        if (take) {
            invitation.addProperty("groupRedPackTaken", true);
        }
        String code = code(user);
        return Data.obj("successFlg", "1", "isReceive", invitation.has("groupRedPackTaken") ? "1" : "0",
                "totalAmount", Data.str(campaign, "groupRedPack"), "shareUrl", target(call, code));
    }
}
