package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stands in for the shop's registration host (reg) and its picture-code host (vcs): the risk check
 * before a registration code is sent (the stand-in asks for no extra check), the captcha ticket, the
 * registration code sent to the phone (the stand-in's SMS gateway writes it to its log) and the
 * registration itself, and the picture codes that a sign-in needs after wrong passwords.
 * The registration form carries the member name and password encrypted with the shop's own key, whose
 * private half the stand-in does not hold: it checks the ticket, the code and the e-mail address and
 * then registers the member under the phone the code went to, its password unread (the sign-in
 * stand-in lets a known account in with a password it can't read).
 */
final class Register {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Lit segments of each digit, of a b c d e f g (top, top right, bottom right, bottom, bottom left, top left, middle). */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg",
        "abcdfg"};

    /** The registration codes sent, by their ticket: the phone and the code. */
    final Map<String, String[]> tickets = new ConcurrentHashMap<>();
    /** The picture codes shown, by the uuid that the app sent with the picture's request. */
    final Map<String, String> pictureCodes = new ConcurrentHashMap<>();

    Register(BackEnd backEnd) {
        backEnd.route("/hk/needVerifyCode.do", call -> Data.obj("slideVerify", false, "iarVerify", false, "riskType", "",
                "ticket", ""));
        backEnd.route("/hk/iarTicket.do", call -> Data.obj("token", UUID.randomUUID().toString()));
        backEnd.route("/hk/sendCode.do", call -> {
            String phone = call.param("phone");
            if (!phone.matches("[5-9]\\d{7}")) {
                return Data.obj("status", "FAIL", "code", "badPhone", "msg", "手機號碼不正確");
            }
            if (Data.find(backEnd.data.list("accounts", "accounts"), "mobile", phone) != null) {
                return Data.obj("status", "FAIL", "code", "phoneRegistered", "msg", "該手機號已註冊");
            }
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, new String[]{phone, code});
            System.out.println("back end stand-in: SMS to " + phone + ": " + code);
            return Data.obj("status", "COMPLETE", "ticket", ticket);
        });
        backEnd.route("/hk/hkRegister.do", call -> {
            String[] sent = tickets.get(call.param("ticket"));
            if (sent == null) {
                return Data.obj("code", "SRSHK8004");
            }
            if (!sent[1].equals(call.param("smsCode"))) {
                return Data.obj("code", "1105");
            }
            String email = call.param("email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Data.obj("code", "SRS010");
            }
            for (JsonElement account : backEnd.data.list("accounts", "accounts")) {
                if (email.equalsIgnoreCase(Data.str(account.getAsJsonObject(), "email"))) {
                    return Data.obj("code", "SRS011");
                }
            }
            tickets.remove(call.param("ticket"));
            JsonArray accounts = backEnd.data.list("accounts", "accounts");
            String custNum = String.valueOf(7000000001L + accounts.size());
            accounts.add(Data.obj("logonId", sent[0], "mobile", sent[0], "email", email, "custNum", custNum,
                    "custLevel", "161000000100", "nickname", sent[0], "mobileStat", "173000000020", "points", 0,
                    "addresses", new JsonArray()));
            return Data.obj("code", "SRSHK0000", "data", Data.obj("custNum", custNum));
        });
        // the picture of a code of four digits, kept for the uuid until a sign-in uses it
        backEnd.route("/vcs/imageCode.htm", call -> {
            String code = String.format("%04d", RANDOM.nextInt(10_000));
            pictureCodes.put(call.param("uuid"), code);
            return picture(code);
        });
    }

    /** The code drawn as seven-segment digits, dark on light, in PNG. */
    private static byte[] picture(String code) throws Exception {
        BufferedImage image = new BufferedImage(24 * code.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x333333));
        for (int i = 0; i < code.length(); i++) {
            int x = 6 + 24 * i;
            for (char segment : SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                switch (segment) {
                    case 'a': g.fillRect(x + 2, 4, 14, 3); break;
                    case 'b': g.fillRect(x + 15, 5, 3, 15); break;
                    case 'c': g.fillRect(x + 15, 20, 3, 15); break;
                    case 'd': g.fillRect(x + 2, 33, 14, 3); break;
                    case 'e': g.fillRect(x, 20, 3, 15); break;
                    case 'f': g.fillRect(x, 5, 3, 15); break;
                    default: g.fillRect(x + 2, 18, 14, 3); break;
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Whether the code typed matches the picture shown for the uuid; a picture serves one try. */
    boolean checkPicture(String uuid, String typed) {
        String code = pictureCodes.remove(uuid);
        return code != null && code.equals(typed);
    }
}
