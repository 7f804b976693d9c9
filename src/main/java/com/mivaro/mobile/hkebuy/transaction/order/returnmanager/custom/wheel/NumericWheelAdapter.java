/*
 * Serves a range of whole numbers to a WheelView as text, computing each item from its index
 * instead of storing a list.
 */
package com.mivaro.mobile.hkebuy.transaction.order.returnmanager.custom.wheel;

/**
 * The whole numbers from minValue to maxValue, both included, as wheel items.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // WheelView asks for rows past both ends and leaves them blank on null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return Integer.toString(minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Characters of the longer end, minus sign included: -5 to 10 gives 2.
        return Math.max(Integer.toString(minValue).length(), Integer.toString(maxValue).length());
    }
}
