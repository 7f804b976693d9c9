package com.mivaro.mobile.hkebuy.myebuy.logserver.tools;

/**
 * A mailbox to send a log report from, and the mail itself: sender address, recipient, SMTP host,
 * login name and password, subject, text and the attached file.
 */
public class MailAccount {
    public String user;
    public String to;
    public String host;
    public String username;
    public String password;
    public String subject;
    public String text;
    public String filePath;
}
