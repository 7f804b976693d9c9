/*
 * Serializable wrapper around an int whose natural ordering is ascending, so sorting puts lower
 * orders first.
 */
package com.mivaro.mobile.hkebuy.home.model;

import java.io.Serializable;

public class SortOrder implements Serializable, Comparable<SortOrder> {
    private int order;

    public SortOrder() {
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(SortOrder sortOrder) {
        // Example: order 3 against order 5 gives -2, so 3 sorts first.
        return order - sortOrder.getOrder();
    }

    public SortOrder(int order) {
        this.order = order;
    }
}
