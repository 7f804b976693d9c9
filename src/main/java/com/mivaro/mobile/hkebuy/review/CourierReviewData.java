/*
 * A plain holder with no constructor and no logic. Callers fill its public fields directly, and
 * every star rating is kept as a String rather than a number.
 */
package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * A courier review to publish (CourierReviewTask).
 */
public class CourierReviewData {
    public String omsOrderId;
    public String orderId;
    public String deceiveType;
    public String sourceSystem;
    public String courierContent;
    public String courierId;
    public String cmmdtyPackageStar;
    public String deliverySpeedStar;
    public String serviceAttitudeStar;
    /**
     * Both lists stay null until a caller assigns them; nothing here creates them.
     */
    public List<String> labels;
    public List<String> giftCodeList;
}
