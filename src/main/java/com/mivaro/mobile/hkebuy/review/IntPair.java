/*
 * Mutable pair of ints; the constructor takes second before first.
 */
package com.mivaro.mobile.hkebuy.review;

public class IntPair {

        public int second;
        public int first;

        public IntPair(int s, int f) {
            this.second = s;
            this.first = f;
        }
    }
