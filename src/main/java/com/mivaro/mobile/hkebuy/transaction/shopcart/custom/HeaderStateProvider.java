/*
 * Declares a query returning a header state, hidden, docking or docked, for given first and count
 * values.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.custom;

public interface HeaderStateProvider {
    public enum HeaderState {
        HEADER_HIDDEN,
        HEADER_DOCKING,
        HEADER_DOCKED
    }

    public HeaderState getHeaderState(int first, int count);
}
