/*
 * Returns a user-facing error message for a password, or an empty string when it passes.
 * getPasswordError runs the checks in a fixed order and returns the first failure. The empty and
 * length checks come first so that the sequence checks, which read charAt(0), never see an empty
 * string. The other methods are public and can be called on their own.
 */
package com.mivaro.mobile.login.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PasswordChecker {

    public static String getPasswordError(String pw) {

        /*8-20位字符*/
        if (isEmpty(pw)){
            return "請輸入8-20位密碼！";
        }

        if (isTooShort(pw)) {
            return "請輸入8-20位密碼！";
        }

        // 不能为同一字符
        if (isRepeatedChar(pw)){
            return "不能為同壹字符！";
        }

        // 不能输入连续字符
        if (isAscendingSequence(pw) || isDescendingSequence(pw)){
            return "不能輸入連續字符！";
        }

        // 密码不能是数字
        if (isDigitOnly(pw)){
            return "不能為純數字！";
        }

        /*密码不能是字母*/
        if(isAllLetters(pw)){
            return "不能為純字母！";
        }

        /*密码不能是符号*/
        if (isAllSymbols(pw)) {
            return "不能為純符號！";
        }

        if (containsSpaceAndChinese(pw)) {
         return "密碼只能由英文、數字及符號組成！";
        }

        if (!isValidCharset(pw)) {
            return "密碼只能由英文、數字及符號組成！";
        }

        return "";
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }


    /*判断是否少于8位字符*/
    public static boolean isTooShort(String pw) {
        return pw.length() < 8;
    }

    /**
     * Strings shorter than 2 never count as repeated. "aaaa" returns true and "aaab" returns
     * false.
     */
    public static boolean isRepeatedChar(String pw) {

        if(pw==null||pw.length()<2){
            return false;
        }
        final char ref = pw.charAt(0);
        for (int i = 1; i < pw.length(); i++) {
            if (pw.charAt(i) != ref) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the current run of characters that are each one code unit below the previous one. It
     * returns true only when the run covers the whole string, as in "dcba" or "87654321". With a
     * single character the loop never runs, so the result is false.
     */
    public static boolean isDescendingSequence(String pw) {
        if (pw == null) return false;
        int sequenceLength = 1;
        int l = pw.length();
        char c = pw.charAt(0);
        for (int i = 1; i < l; i++) {
            char next = pw.charAt(i);
            if (next == (c - 1)) {
                sequenceLength++;
                if(sequenceLength >= l) {
                    return true;
                }
            } else {
                sequenceLength = 1;
            }
            c = next;
        }

        return false;
    }

    /**
     * Mirrors isDescendingSequence upward. "12345678" is true, while "12345679" is false because
     * the run resets at the last character.
     */
    public static boolean isAscendingSequence(String pw) {
        if (pw == null) return false;
        int sequenceLength = 1; //连续递增的字符数量
        int l = pw.length();
        char c = pw.charAt(0);
        for (int i = 1; i < l; i++) {
            char next = pw.charAt(i);
            if (next == (c + 1)) {
                sequenceLength++;
                if(sequenceLength >= l) {
                    return true;
                }
            } else {
                sequenceLength = 1;
            }
            c = next;
        }

        return false;
    }

    /*判断是否同时含有空白与中文*/
    public static boolean containsSpaceAndChinese(String text) {

        // A whitespace character and a CJK character must both be present. Either one alone
        // returns false here, and the text then fails in isValidCharset instead.
        Pattern pSpace = Pattern.compile("\\s");
        Pattern pPerson = Pattern.compile("[\\u4e00-\\u9fa5]");

        return !TextUtils.isEmpty(text)
                && (pSpace.matcher(text).find() && pPerson.matcher(text).find());
    }

    /*判断密码是否只含允许的字符*/
    public static boolean isValidCharset(String text) {
        // The whole string must consist of the listed characters, so a space or any CJK character
        // makes it fail.
        String regex = "[0-9a-zA-Z~!@#$%^&*()_+-={}\\[\\]?,.\\\\/]+";
        Pattern pPerson = Pattern.compile(regex);

        return !TextUtils.isEmpty(text)
                && (pPerson.matcher(text).matches());

    }

    /*检测是否全为字母*/
    public static boolean isAllLetters(String text) {

        String regex = "[a-zA-Z]+";

        Pattern pLetter = Pattern.compile(regex);

        return !TextUtils.isEmpty(text)
                && (pLetter.matcher(text).matches());
    }

    /*检测是否全为数字*/
    public static boolean isDigitOnly(String text) {
        String regex = "\\d+";

        Pattern pDigit = Pattern.compile(regex);

        return !TextUtils.isEmpty(text)
                && (pDigit.matcher(text).matches());
    }


    /*判断是否全为符号*/

    public static boolean isAllSymbols(String pw) {

        // Matches text with no digits, letters, whitespace or any of <, >, ;, ' and backslash.
        // "!@#$%^&*" is true and "!@#a" is false.
        Pattern pSymbols = Pattern.compile("[^0-9a-zA-Z\\s<>;'\\\\]+");

        return !TextUtils.isEmpty(pw)
                && (pSymbols.matcher(pw).matches());
    }

}
