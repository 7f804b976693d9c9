/*
 * Maps one shop entry of the favorite-shop list reply into a serializable model. The JSON
 * constructor copies the shop's id, name, logo and isNew strings, turns each object in the flags
 * array into its tagName, and wraps each element of newProducts in a ProductPart.
 * FavoriteShopListTask builds one of these for each shopInfoList element. The selected flag is not
 * read from JSON: it starts false and changes only through setSelected.
 */
package com.mivaro.mobile.hkebuy.favorite.shop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteShop implements Serializable {

    public String shopId;

    public String shopName;

    public String logoUrl;

    public String isNew;

    private List<String> flags;

    private List<ProductPart> newProducts;

    public boolean selected = false;

    public FavoriteShop() {
    }

    public FavoriteShop setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public List<ProductPart> getNewProducts() {
        return newProducts;
    }

    public boolean isSelected() {
        return selected;
    }

    public List<String> getFlags() {
        return flags;
    }

    public FavoriteShop setNewProducts(List<ProductPart> newProducts) {
        this.newProducts = newProducts;
        return this;
    }


    /**
     * A null argument leaves every field null, including both lists. Otherwise flags and
     * newProducts are always non-null, and they stay empty when their JSON arrays are missing or
     * empty.
     */
    public FavoriteShop(JSONObject shop) {
        if (shop != null) {
            shopId = shop.optString("shopId");
            shopName = shop.optString("shopName");
            logoUrl = shop.optString("logoUrl");
            isNew = shop.optString("isNew");
            shop.optString("createTime");

            JSONArray jsonFlags = shop.optJSONArray("flags");
            flags = new ArrayList<String>();
            if (jsonFlags != null && jsonFlags.length() > 0) {
                for (int index = 0; index < jsonFlags.length(); index++) {
                    JSONObject flag = jsonFlags.optJSONObject(index);
                    // Non-object entries are skipped, so [{"tagName":"A"}, 5] yields just ["A"].
                    if (flag == null) {
                        continue;
                    }
                    String tagName = flag.optString("tagName");
                    flags.add(tagName);
                }
                setFlags(flags);
            }


            JSONArray jsonArray = shop.optJSONArray("newProducts");
            newProducts = new ArrayList<>();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int index = 0; index < jsonArray.length(); index++) {
                    // Unlike flags, a non-object element is not skipped here: it becomes a
                    // ProductPart with a null partNumber.
                    ProductPart productPart = new ProductPart(jsonArray.optJSONObject(index));
                    newProducts.add(productPart);
                }
                setNewProducts(newProducts);
            }
        }
    }

    public FavoriteShop setFlags(List<String> flags) {
        this.flags = flags;
        return this;
    }
}
