/*
 * A plain holder with no constructor and no logic. Callers fill its public fields directly, and
 * the star, attitude and anonymous flag are all kept as Strings.
 */
package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * An installer review to publish (InstallerReviewTask).
 */
public class InstallerReviewData {
    public String orderItemId;
    public String omsOrderItemId;
    public String installServiceOrderId;
    public String deviceType;
    public String sourceSystem;
    public String installContent;
    public String installStar;
    public String serviceAttitude;
    public String anonFlag;
    public String firstPersonId;
    public String individuations;
    /**
     * The label list stays null until a caller assigns one.
     */
    public List<String> labels;
}
