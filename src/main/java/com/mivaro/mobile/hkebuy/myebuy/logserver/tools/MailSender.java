/*
 * Holds two preset mail accounts in a shared static list and sends a message with one attachment
 * through ArrivalInfo. The order of the list matters, because callers select the presets by index
 * 0 and 1.
 */
package com.mivaro.mobile.hkebuy.myebuy.logserver.tools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailSender {

    /**
     * Public and mutable; the static block fills it once when the class loads.
     */
    public static List<MailAccount> accounts = new ArrayList<MailAccount>();

    static {
        MailAccount qqAccount = new MailAccount();
        qqAccount.user = "logsender@example.com";// 邮箱地址;
        qqAccount.to = "logsender@example.com";
        qqAccount.host = "smtp.qq.com";// qq SMTP服务器
        qqAccount.username = "logsender";// 邮箱用户名
        qqAccount.password = "YOUR_SMTP_AUTH_CODE";// SMTP服务授权码

        MailAccount sohuAccount = new MailAccount();
        sohuAccount.user = "logsender2@example.com";
        sohuAccount.to = "logsender2@example.com";
        sohuAccount.host = "smtp.sohu.com";// sohu SMTP服务器
        sohuAccount.username = "logsender2";
        sohuAccount.password = "YOUR_SMTP_PASSWORD";

        accounts.add(qqAccount);
        accounts.add(sohuAccount);
    }

    public boolean sendMail(MailAccount account) {
        // Unpacks every field into the long overload, so account must not be null.
        return sendMail(account.user, account.to, account.host, account.username, account.password,
                account.subject, account.text, account.filePath);
    }

    /**
     * 发邮件
     *
     * @param user
     * @param to
     * @param host
     * @param username
     * @param password
     * @param subject
     * @param text
     * @param filepaths
     * @return
     */
    public boolean sendMail(String user, String to, String host,
                            String username, String password, String subject, String text,
                            String filepaths) {
        ArrivalInfo info = ArrivalInfo.create(host, to, username, password);

        // Exactly one attachment is sent; a null path throws from the File constructor instead of
        // returning false.
        File[] files = new File[1];
        files[0] = new File(filepaths);
        // The result is whatever ArrivalInfo.send reports; the two false flags are passed through
        // unchanged.
        return info.send(user, subject, text, files, false, false);
    }

}
