/*
 * Holds a count; the constructor ignores its max argument.
 */
package com.mivaro.mobile.hkebuy.review;

public class CountHolder {

    public int count;
    public CountHolder(int cnt, int max) {
        count = cnt;
    }
}
