/*
 * Login and logout event identified by an integer code from the static constants, read back
 * through getEventType.
 */
package com.mivaro.mobile.event;

public class UserEvent extends SuningEvent {

    public static int TYPE_LOGIN = 0;

    public static int TYPE_LOGOUT = 1;

    public static int TYPE_LOGIN_CANCEL = 2;

    /**
     * The codes run 0, 1, 2, 4, 5, 6; no constant uses 3.
     */
    public static int TYPE_LOGOUT_CANCEL = 4;

    public static int TYPE_AUTO_LOGIN = 5;

    public static int TYPE_AUTO_LOGIN_FAIL = 6;

    private int type;

    public UserEvent(int type) {
        this.type = type;
    }


    public int getEventType() {
        return type;
    }
}
