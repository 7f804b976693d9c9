/*
 * Pair of strings with a remark that defaults to empty; matches compares both parts by exact,
 * case-sensitive equality.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

public class KeyPair extends BaseJsonModel {
    public String first;

    public String second;

    public String remark = "";

    public boolean matches(String first, String second) {
        return this.first.equals(first) && this.second.equals(second);
    }

    public KeyPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
