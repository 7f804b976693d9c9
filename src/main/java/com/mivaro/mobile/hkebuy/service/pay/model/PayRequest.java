/*
 * Carries one payment attempt: the order data, the page that started it, the channel, and the
 * retry and back settings that the pay flow reads. Its fields are public and can be changed after
 * it is built.
 */
package com.mivaro.mobile.hkebuy.service.pay.model;

public class PayRequest {
    public String orderInfo;
    public String extraInfo;
    public PayPageType pageType;
    public PayChannel payChannel;
    public int retryCount;
    // How the pay page goes back when it closes; a second payment goes back with 1.
    public int backType;

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public enum PayPageType {
        CART2, CART3, ORDER, ORDER_DETAIL, PAY_COMPLETE, WAP, PINGO, DEFAULT;

        /**
         * Matches the exact, case-sensitive constant name. For example, "CART3" gives CART3, but
         * "cart3", an unknown name or null gives DEFAULT.
         */
        public static PayPageType fromName(String name) {
            for (PayPageType pageType : values()) {
                if (pageType.name().equals(name))
                    return pageType;
            }
            return DEFAULT;
        }
    }

    /**
     * extraInfo stays null here, and retryCount and backType start at 0, so isSecondPay is false
     * until retryCount is raised.
     */
    public PayRequest(String orderInfo, PayPageType pageType, PayChannel payChannel) {
        this.orderInfo = orderInfo;
        this.pageType = pageType;
        this.payChannel = payChannel;
    }

    /** A payment tried again after a failed or cancelled one. */
    public boolean isSecondPay() {
        return retryCount > 0;
    }

    public boolean isOrderPage() {
        return pageType == PayPageType.ORDER || pageType == PayPageType.ORDER_DETAIL;
    }

    /**
     * Same as the three-argument constructor but also sets extraInfo; retryCount and backType
     * still start at 0.
     */
    public PayRequest(String orderInfo, String extraInfo, PayPageType pageType, PayChannel payChannel) {
        this.orderInfo = orderInfo;
        this.extraInfo = extraInfo;
        this.pageType = pageType;
        this.payChannel = payChannel;
    }
}
