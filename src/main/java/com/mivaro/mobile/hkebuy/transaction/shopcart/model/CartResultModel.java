/*
 * Parses the reply to a cart operation: the cart number and success flag from the nested "result"
 * object, and ErrorItem entries from "errorInfos". The first-error accessors let callers show one
 * code or message without walking the list, and they return an empty string when there is no
 * error.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.mivaro.mobile.hkebuy.service.shopcart.model.ErrorItem;
import com.mivaro.mobile.hkebuy.service.shopcart.model.JsonModel;

/**
 * 操作购物车返回结果对象
 */
public class CartResultModel extends JsonModel {
    /**
     * 购物车Id
     */
    public String cart2No;
    /**
     * 操作是否成功
     */
    public String isSuccess;
    /**
     * 错误信息
     */
    public List<ErrorItem> errorInfos;

    public CartResultModel(JSONObject json) {
        JSONObject result = getJsonObjectByKey(json, "result");

        if (result != null) {
            getString(result, "customerNo");
            cart2No = getString(result, "cart2No");
            isSuccess = getString(result, "isSuccess");
        }

        // errorInfos is created even when "errorInfos" is absent, so right after construction it
        // is empty rather than null.
        errorInfos = new ArrayList<>();
        JSONArray array = getJsonArray(json, "errorInfos");
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject itemObj = getJsonObject(array, i);
                if (itemObj != null) {
                    errorInfos.add(new ErrorItem(itemObj));
                }
            }
        }
    }

    /**
     * 取第一条错误信息的错误码
     *
     * @return 错误码
     */
    public String getFirstErrorCode() {
        final ErrorItem errorItem = getFirstError();
        return errorItem != null ? errorItem.errorCode : "";
    }

    public ErrorItem getFirstError() {
        // The null check still matters because errorInfos is public and can be reassigned.
        return errorInfos != null && !errorInfos.isEmpty() ? errorInfos.get(0) : null;
    }

    /**
     * 取第一条错误信息文本
     * @return 错误信息文本
     */
    public String getFirstErrorMessage() {
        final ErrorItem errorItem = getFirstError();
        return errorItem != null ? errorItem.errorMessage : "";
    }

    // 取操作是否成功
    public boolean isSuccess() {
        // Only the exact string "Y" counts as success; "y", "N" or a null flag all give false.
        return "Y".equals(this.isSuccess);
    }
}
