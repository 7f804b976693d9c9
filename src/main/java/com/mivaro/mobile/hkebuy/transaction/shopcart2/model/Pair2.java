/*
 * Holds two strings, exposed only through getters.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

public class Pair2 {
    private String left;
    private String right;
    public String getRight() {return right;}
    public String getLeft() {return left;}
}
