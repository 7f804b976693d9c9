/*
 * Loads the hkhello native library when the class initializes and declares four native methods
 * that each return a String.
 */
package com.mivaro.mobile.login.register.util;

public class HKJni {
    static {
        System.loadLibrary("hkhello");
    }

    public native String getLPEKey();

    public native String getParamsKey();

    public native String getTestLPEKey();

    public native String getTestParamsKey();
}
