/*
 * Holds a public key string and a value string, both null until assigned.
 */
package com.mivaro.mobile.hkebuy.display.home.model;

public class KeyValue {
    public String key;
    public String value;
}
