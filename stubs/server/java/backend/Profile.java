package backend;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the member host's profile services (myapi, aq, image): a signed-in member changes
 * the gender, the nickname (checked as the shop checks it) or the birthday (once: the user-info
 * answer's isBirthCanupd says whether it still may), uploads a head picture (multipart; it is then
 * served as the member's own picture), and asks which e-mail address is bound to the account.
 */
final class Profile {

    private static final String MALE = "124000000010";
    private static final String FEMALE = "124000000020";
    private static final String EMAIL_BOUND = "125000000020";
    /** The head picture flag for a member's own uploaded picture (the others name a shared one). */
    private static final String OWN_PICTURE = "100000000020";
    private static final String PICTURES = "/uimg/cmf/cust_headpic/";

    private final BackEnd backEnd;
    /** The uploaded head pictures, by their file name without its size and extension. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    Profile(BackEnd backEnd) {
        this.backEnd = backEnd;
        backEnd.route("/api/member/updateMemberBaseInfo.do", this::update);
        backEnd.route("/api/member/uploadHeadPic.do", this::upload);
        backEnd.route(PICTURES + "*", call -> {
            String name = call.path.substring(PICTURES.length()).replaceFirst("_\\d+x\\d+\\.[^.]*$", "");
            byte[] picture = pictures.get(name);
            return picture != null ? picture : Images.of(backEnd.data, call.path);
        });
        // the e-mail bound to the account ("" when none is); the request's RSA sign is not checked
        backEnd.route("/asc/hk/bindEmail/queryAlias.do", call -> {
            JsonObject user = backEnd.user(call);
            if (user == null || call.param("transNo").isEmpty() || !"APP".equals(call.param("terminal"))) {
                return Data.obj("code", "0001", "msg", user == null ? "not signed in" : "bad request");
            }
            return Data.obj("code", "0000", "email",
                    EMAIL_BOUND.equals(Data.str(user, "emailIsBind")) ? Data.str(user, "email") : "");
        });
    }

    /** Whether the member may still change the birthday: once only. */
    static boolean birthdayChangeable(JsonObject user) {
        return !user.has("birthdayChanged");
    }

    /** One of gender, nickName and birthday of the member custNum. */
    private Object update(BackEnd.Call call) {
        JsonObject user = backEnd.user(call);
        if (user == null || !Data.str(user, "custNum").equals(call.param("custNum"))) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        if (call.params.containsKey("gender")) {
            String gender = call.param("gender");
            if (!MALE.equals(gender) && !FEMALE.equals(gender)) {
                return Data.obj("code", "0", "msg", "性別不正確");
            }
            user.addProperty("gender", gender);
        } else if (call.params.containsKey("nickName")) {
            String nickname = call.param("nickName").trim();
            int length = nickname.length() + (int) nickname.chars().filter(c -> c > 127).count();
            if (length < 4 || length > 20 || nickname.matches("[0-9]*") || !nickname.matches("[\\w\\-\\u4e00-\\u9fa5]+")) {
                return Data.obj("code", "0", "msg", "暱稱格式不正確");
            }
            user.addProperty("nickname", nickname);
        } else if (call.params.containsKey("birthday")) {
            if (!birthdayChangeable(user)) {
                return Data.obj("code", "0", "msg", "生日只可修改一次");
            }
            LocalDate birthday;
            try {
                birthday = LocalDate.parse(call.param("birthday"));
            } catch (DateTimeParseException e) {
                return Data.obj("code", "0", "msg", "生日不正確");
            }
            if (birthday.isAfter(LocalDate.now()) || birthday.getYear() < 1900) {
                return Data.obj("code", "0", "msg", "生日不正確");
            }
            user.addProperty("birthday", birthday.toString());
            user.addProperty("birthdayChanged", true);
        } else {
            return Data.obj("code", "0", "msg", "沒有要修改的資料");
        }
        return Data.obj("code", "1", "msg", "修改成功");
    }

    /** The member's new head picture: multipart custNum and file (a PNG or JPEG picture). */
    private Object upload(BackEnd.Call call) throws Exception {
        Map<String, byte[]> parts = parts(call);
        JsonObject user = backEnd.user(call);
        String custNum = parts.containsKey("custNum")
                ? URLDecoder.decode(new String(parts.get("custNum"), StandardCharsets.UTF_8), StandardCharsets.UTF_8) : "";
        if (user == null || !Data.str(user, "custNum").equals(custNum)) {
            return Data.obj("code", "0", "msg", "not signed in");
        }
        byte[] file = parts.get("file");
        if (!Images.isPicture(file)) {
            return Data.obj("code", "0", "msg", "不是圖片");
        }
        String name = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest((custNum + "msi_encrypt_salt").getBytes(StandardCharsets.UTF_8))) + "_00";
        pictures.put(name, file);
        user.addProperty("sysHeadPicFlag", OWN_PICTURE);
        user.addProperty("headPicNum", String.valueOf(Integer.parseInt("0" + Data.str(user, "headPicNum")) + 1));
        return Data.obj("code", "1");
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> parts(BackEnd.Call call) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = call.contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + call.contentType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.bytes;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int head = start + delimiter.length + 2;
            int end = indexOf(body, delimiter, head);
            int blank = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            if (end < 0 || blank < 0 || blank > end) {
                break;
            }
            String headers = new String(body, head, blank - head, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                int content = blank + 4;
                byte[] value = new byte[Math.max(0, end - 2 - content)];
                System.arraycopy(body, content, value, 0, value.length);
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), value);
            }
            start = end;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
