/*
 * Holds one static string shared under the name cartBackType.
 */
package com.mivaro.mobile.hkebuy.pay.util;

public class CartConstants {
    
    public static String cartBackType = "cart3_bakctype";
    
}
