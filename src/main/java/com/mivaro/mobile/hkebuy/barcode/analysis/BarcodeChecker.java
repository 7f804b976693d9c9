package com.mivaro.mobile.hkebuy.barcode.analysis;

/**
 * Tells a product barcode (EAN-8, UPC-A, EAN-13 or GTIN-14: digits only, with a right check
 * digit) from any other scanned text.
 */
public class BarcodeChecker {

    public static boolean isValidBarcode(String code) {
        if (code == null) {
            return false;
        }
        String digits = code.trim();
        int length = digits.length();
        if (length != 8 && length != 12 && length != 13 && length != 14) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (digits.charAt(i) < '0' || digits.charAt(i) > '9') {
                return false;
            }
        }
        // GS1 check digit: from the right, the digits before the check digit weigh 3, 1, 3, ...
        int sum = 0;
        for (int i = length - 2, weight = 3; i >= 0; i--, weight = 4 - weight) {
            sum += (digits.charAt(i) - '0') * weight;
        }
        return (10 - sum % 10) % 10 == digits.charAt(length - 1) - '0';
    }
}
