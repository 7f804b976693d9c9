package com.mivaro.mobile.hkebuy.transaction.order.logistics.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The delivery's evaluation state: evaluateFlag 0 may still be evaluated, 1 was evaluated.
 */
public class LogisticsStatus implements Serializable {

    private final int evaluateFlag;

    public LogisticsStatus(JSONObject json) {
        evaluateFlag = json.optInt("evaluateFlag", -1);
    }

    public int getEvaluateFlag() {
        return evaluateFlag;
    }
}
