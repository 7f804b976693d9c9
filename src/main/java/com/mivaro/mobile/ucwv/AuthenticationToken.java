package com.mivaro.mobile.ucwv;

/**
 * A user name and password that answers a page's HTTP authentication request.
 */
public class AuthenticationToken {
    private final String userName;
    private final String password;

    public AuthenticationToken(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
