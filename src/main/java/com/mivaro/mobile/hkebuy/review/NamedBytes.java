package com.mivaro.mobile.hkebuy.review;

/**
 * Pairs a name with a byte array; the constructor keeps the caller's array reference, not a copy.
 */
public class NamedBytes {
        /**
         * 字节数组
         */
        public byte[] data;
        /**
         * 字节数组名称
         */
        public String name;

        public NamedBytes(String name, byte[] data) {
            this.data = data;
            this.name = name;
        }
    }
