/*
 * Parses a service return envelope into a code, a message and a cloud flag held as an int.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

import org.json.JSONObject;

public class ReturnResult implements Serializable {

        public String returnCode;
        public String returnMsg;

        public int rtnCloud;

        public ReturnResult(JSONObject jsonObject) {
            // With a null object every field keeps its default: null strings and 0.
            if (jsonObject != null) {
                // A missing returnCode reads as "-1", while a missing returnMsg reads as an empty
                // string.
                returnCode = jsonObject.optString("returnCode", "-1");
                // isRtnCloud
                rtnCloud = jsonObject.optInt("isRtnCloud");
                returnMsg = jsonObject.optString("returnMsg");
            }
        }
    }
