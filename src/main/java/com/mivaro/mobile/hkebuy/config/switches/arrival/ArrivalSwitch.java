package com.mivaro.mobile.hkebuy.config.switches.arrival;

/**
 * Whether the confirm-order page offers the delivery dates that the order service sends with
 * each product ("arrivalDates"). The app offers them.
 */
public class ArrivalSwitch {

    public static boolean isOpen() {
        return true;
    }
}
