/*
 * Orders strings naturally but always puts "#" last, so ["#", "B", "A"] sorts to ["A", "B", "#"].
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import java.util.Comparator;

public class HashLastComparator implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        if (o1.equals("#")) {
            return o2.equals("#") ? 0 : 1;
        } else if (o2.equals("#")) {
            return -1;
        } else {
            return o1.compareTo(o2);
        }
    }
}
