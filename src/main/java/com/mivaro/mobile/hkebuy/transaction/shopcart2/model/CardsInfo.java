/*
 * Parses the shopping-card response into usable cards, unusable cards and error entries, each
 * built from its own JSON array. The constructor does all parsing, and countUsableCards then works
 * on the parsed usable list.
 */
package com.mivaro.mobile.hkebuy.transaction.shopcart2.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物卡
 */
public class CardsInfo extends BaseJsonModel {

    public List<Cart2Card> cards;
    public List<Cart2Card> unusedCards;             // 不可用购物卡
    public List<Cart2ErrorInfo> errorInfos;         // 错误信息

    public CardsInfo(JSONObject jsonObject) {
        // cards and unusedCards are always non-null, possibly empty, so callers can loop over them
        // without a null check.
        cards = new ArrayList<>();
        JSONArray cardInfos = getJsonArray(jsonObject, "cardInfos");
        if (cardInfos != null) {
            for (int i = 0, size = cardInfos.length(); i < size; ++i) {
                JSONObject itemJson = cardInfos.optJSONObject(i);
                // Array entries that are not JSON objects are skipped rather than failing the
                // parse.
                if (itemJson != null) {
                    final Cart2Card card = new Cart2Card(itemJson);
                    cards.add(card);
                }
            }
        }
        unusedCards = new ArrayList<>();
        JSONArray unUseCardInfos = getJsonArray(jsonObject, "unUseCardInfos");
        if (unUseCardInfos != null) {
            for (int i = 0, size = unUseCardInfos.length(); i < size; ++i) {
                JSONObject itemJson = unUseCardInfos.optJSONObject(i);
                if (itemJson != null) {
                    final Cart2Card card = new Cart2Card(itemJson);
                    unusedCards.add(card);
                }
            }
        }
        JSONArray errorInfos = getJsonArray(jsonObject, "errorInfos");
        // Unlike the two card lists, errorInfos stays null when the key is absent.
        if (errorInfos != null) {
            this.errorInfos = new ArrayList<>();
            for (int i = 0; i < errorInfos.length(); ++i) {
                JSONObject item = getJsonObjectAt(errorInfos, i);
                if (item != null) {
                    this.errorInfos.add(new Cart2ErrorInfo(item));
                }
            }
        }
    }

    /**
     * Counts only entries of cards that pass isUsable, and never looks at unusedCards. For
     * example, three cards of which two are usable returns 2.
     */
    public int countUsableCards() {
        int count = 0;
        for (Cart2Card card : cards) {
            if (card.isUsable()) {
                count++;
            }
        }
        return count;
    }
}
