// Stand-in for the AMap (Gaode) location and search SDK (com.amap.api), which Maven Central does not serve:
// one suggested address.
package com.amap.api.services.help;

public class Tip {
    private final String address;

    public Tip(String address) {
        this.address = address;
    }

    /** The suggested address line (the name under which the app reads it). */
    public String a() {
        return address;
    }
}
