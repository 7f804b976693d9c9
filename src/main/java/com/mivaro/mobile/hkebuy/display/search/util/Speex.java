package com.mivaro.mobile.hkebuy.display.search.util;

public class Speex {

    static {
        // Runs on first use of the class; a missing native library throws UnsatisfiedLinkError.
        System.loadLibrary("speex");
    }

    /**
     * speex 编码
     *
     * @param wavFile    wave文件路径
     * @param speexFile  Speex文件路径
     */
    public native static int encode(String wavFile, String speexFile);
}
