package com.mivaro.mobile.login.common.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 手机号登录历史: one row per phone number, keyed by the phone number, with the time of its last login
 * ("yyyy-MM-dd HH:mm:ss", so ordering by the text orders by time).
 */
@DatabaseTable(tableName = "login_phone_history")
public class LoginPhoneHistory {
    @DatabaseField(id = true, columnName = "username")
    private String username;
    @DatabaseField(columnName = "date")
    private String date;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
