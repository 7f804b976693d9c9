/*
 * Parses the user profile held under "msiQueryUserInfoVo" in a response into public fields. Mobile
 * and email status codes are reduced to "1" or "0", gender codes become display labels, and a head
 * image URL is assembled. The customer number and logon account come from SuningSP preferences
 * rather than from the response. The constructor leaves fields such as userId, the level fields,
 * the balances and the epp flags at their initializers; the epp flags are changed later through
 * the setters.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.utils.SNEncryptionUtil;
import com.mivaro.service.ebuy.config.SuningUrl;

import org.json.JSONObject;

public class UserInfo {
    public String userName;
    public String aliasName;
    public String nickName;
    public String mobileNum;
    public String mobileNumStat;//手机号验证状态，mobileStat为173000000020时为"1"，否则为"0"
    public String email;
    public String bindEmailVerifyStat;
    public String eppActiveStat;
    public String eppAuthStat = "";
    public String custNum;
    public String userId;
    public String custLevelNum;
    public String custLevelCN;
    public String orgUserType;
    public String cloudDiamond = "";
    public String yfbBalance = "";
    public String birthday = "";
    public String headImageUrl;
    public boolean eppBindStat = false;
    public boolean eppRealNameStat = false;// 是否实名认证
    public boolean payMember = false;
    public String certValidStat = "";
    public String vatQlfctStat = "";
    public String logonId;
    public String logonIdTM;
    public String gender;
    public String partName;
    public String cardNum;
    public int useCount = 0;
    public String bindMobileNum = "";
    public boolean canModifyBirthday = false;

    /**
     * A null json or a missing profile object leaves every field at its initializer; resultStr is
     * not read.
     */
    public UserInfo(JSONObject json, String resultStr) {
        if (null != json) {
            JSONObject userInfo = json.optJSONObject("msiQueryUserInfoVo");
            if (userInfo == null) {
                return;
            }
            userName = userInfo.optString("userName");
            aliasName = userInfo.optString("aliasName");
            nickName = userInfo.optString("nickname");
            mobileNum = userInfo.optString("mobile");
            mobileNumStat = userInfo.optString("mobileStat");
            // Only the verified code gives "1"; any other value, including a missing key ("" from
            // optString), gives "0".
            if (PhoneSate.VERFIED.equals(mobileNumStat)) {
                mobileNumStat = "1";
            } else {
                mobileNumStat = "0";
            }
            email = userInfo.optString("email");
            bindEmailVerifyStat = userInfo.optString("emailIsBind");
            if (EmailSate.VERFIED.equals(bindEmailVerifyStat)) {
                bindEmailVerifyStat = "1";
            } else {
                bindEmailVerifyStat = "0";
            }

            // Read from preferences and not from the response, so it reflects the stored logon
            // rather than the parsed profile.
            custNum = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
            String ac = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
            if (TextUtils.isEmpty(ac))
                logonId = "";
            else logonId = ac;
            logonIdTM = aliasName;

            gender = userInfo.optString("gender");
            gender = parserGender(gender);

            birthday = userInfo.optString("birthday");
            headImageUrl = getHeaderImagerUrl(userInfo);

            partName = userInfo.optString("orgPartyName");
            String isPaid = userInfo.optString("paidFlag");
            // Needs the exact lowercase "true"; "TRUE" gives false, unlike isBirthCanupd below,
            // which ignores case.
            if (!TextUtils.isEmpty(isPaid) && "true".equals(isPaid)) {
                payMember = true;
            } else {
                payMember = false;
            }

            cardNum = userInfo.optString("cardNo");

            // A missing key is mapped to "" first, so it yields false.
            canModifyBirthday = "true".equalsIgnoreCase(userInfo.has("isBirthCanupd") ? userInfo.optString("isBirthCanupd") : "");
            SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
        }
    }

    /**
     * Returns null when custNum is empty. The flag "100000000020" gives a per-customer file named
     * from the MD5 of custNum plus a fixed suffix, versioned by v=headPicNum. The flag
     * "100000000010" with headPicNum "05" gives "0000000000_05_120x120.jpg". Any other flag gives
     * the "01" image.
     */
    private String generateHeadPic(String sysPicFlag, String headPicNum, String custNum) {
        if (TextUtils.isEmpty(custNum)) {
            return null;
        }
        StringBuilder picUrl = new StringBuilder();
        picUrl.append(SuningUrl.IMAGE_SUNING_CN);
        picUrl.append("uimg/cmf/cust_headpic/");
        if ("100000000020".equals(sysPicFlag)) {
            picUrl.append(SNEncryptionUtil.getMD5Str(custNum + "msi_encrypt_salt"));
            picUrl.append("_00_120x120.jpg?");
            picUrl.append("v=" + headPicNum);
        } else if ("100000000010".equals(sysPicFlag)) {
            picUrl.append("0000000000_");
            picUrl.append(headPicNum);
            picUrl.append("_120x120.jpg");
        } else {
            picUrl.append("0000000000_");
            picUrl.append("01");
            picUrl.append("_120x120.jpg");
        }
        return picUrl.toString();
    }

    /**
     * Missing keys become "", which falls to the "01" fallback image in generateHeadPic. custNum
     * is read from preferences again rather than taken from the field.
     */
    private String getHeaderImagerUrl(JSONObject json) {
        String sysPicFlag = "";
        if (json.has("sysHeadPicFlag")) {
            sysPicFlag = json.optString("sysHeadPicFlag");
        }

        String headPicNum = "";
        if (json.has("headPicNum")) {
            headPicNum = json.optString("headPicNum");
        }

        String custNum = SuningSP.getInstance().getPreferencesVal(
                "logonCustnum", "");

        return generateHeadPic(sysPicFlag, headPicNum, custNum);
    }

    /**
     * Maps known codes to labels; an empty or unknown code returns "".
     */
    private String parserGender(String gender) {
        if ("124000000000".equals(gender)) {
            return "未输入";
        } else if ("124000000010".equals(gender)) {
            return "男";
        } else if ("124000000020".equals(gender)) {
            return "女";
        } else if ("124000000030".equals(gender)) {
            return "保密";
        } else if ("124099999998".equals(gender)) {
            return "其它";
        } else if ("124099999999".equals(gender)) {
            return "错误";
        } else {
            return "";
        }
    }

    public boolean getEppBindState() {
        return eppBindStat;
    }

    public boolean getEppRealNameState() {
        return eppRealNameStat;
    }

    public boolean isPayMember() {
        return payMember;
    }

    public void setEppBindState(boolean isBindEpp) {
        this.eppBindStat = isBindEpp;
    }

    public void setEppRealNameStat(boolean isEppRealNameStat) {
        this.eppRealNameStat = isEppRealNameStat;
    }

    /**
     * Email status codes; the constructor uses only VERFIED.
     */
    public interface EmailSate {
        String UNINPUT = "125000000000";//未输入
        String UNVERFY = "125000000010";//未验证
        String VERFIED = "125000000020";//已验证
        String OTHER = "125099999998";//其他
        String ERROR = "125099999999";//错误
    }

    /**
     * Mobile status codes; the constructor uses only VERFIED.
     */
    public interface PhoneSate {
        String UNINPUT = "173000000000";//未输入
        String UNVERFY = "173000000010";//未验证
        String VERFIED = "173000000020";//已验证
        String OTHER = "125099999998";//其他
        String ERROR = "125099999999";//错误
    }

    /**
     * Lists only some fields, one per line; email, birthday and headImageUrl are among those left
     * out.
     */
    @Override
    public String toString() {
        return new StringBuffer()
                .append("userName : ")
                .append(userName)
                .append('\n')
                .append("aliasName : ")
                .append(aliasName)
                .append('\n')
                .append("nickName : ")
                .append(nickName)
                .append('\n')
                .append("mobileNum : ")
                .append(mobileNum)
                .append('\n')
                .append("mobileNumStat : ")
                .append(mobileNumStat)
                .append('\n')
                .append("bindEmailVerifyStat : ")
                .append(bindEmailVerifyStat)
                .append('\n')
                .append("eppActiveStat : ")
                .append(eppActiveStat)
                .append('\n')
                .append("custNum : ").append(custNum)
                .append('\n')
                .append("userId : ").append(userId)
                .append('\n')
                .append("custLevelNum : ").append(custLevelNum)
                .append('\n')
                .append("custLevelCN : ").append(custLevelCN)
                .append('\n')
                .append("logonId : ").append(logonId)
                .append('\n')
                .append("gender : ").append(gender)
                .toString();
    }
}
