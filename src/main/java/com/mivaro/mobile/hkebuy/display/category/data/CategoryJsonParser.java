package com.mivaro.mobile.hkebuy.display.category.data;

import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the category tree of the category service (and of the bundled category files): an array
 * of first-level categories, each with "children" down to the third level. Keys: dirName, imgWap,
 * gotoApp, linkUrl, showType, color, pcCi, seoCf, advts (advtsImg, gotoApp), children.
 */
public class CategoryJsonParser {

    private CategoryJsonParser() {
    }

    /**
     * The first-level categories under key; categoryId names the tree the json was fetched for
     * ("999999" for the whole catalogue) and selects nothing further. Entries that are not objects
     * are skipped.
     */
    public static List<CategoryBlock> parseCategoryList(String key, JSONObject json, String categoryId) {
        List<CategoryBlock> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                CategoryBlock block = parseCategory(array.optJSONObject(i), true);
                if (block != null) {
                    list.add(block);
                }
            }
        }
        return list;
    }

    /**
     * One category; with withChildren its "children" are read too, at every level below.
     * Returns null for a null object or one without a name.
     */
    public static CategoryBlock parseCategory(JSONObject obj, boolean withChildren) {
        if (obj == null || obj.optString("dirName").length() == 0) {
            return null;
        }
        CategoryBlock block = new CategoryBlock();
        block.title = obj.optString("dirName");
        block.iconUrl = obj.optString("imgWap");
        block.url = obj.optString("gotoApp");
        block.link = obj.optString("linkUrl");
        block.type = obj.optString("showType");
        block.colorCode = obj.optString("color");
        block.categoryCi = obj.optString("pcCi");
        block.categoryCf = obj.optString("seoCf");
        JSONArray advts = obj.optJSONArray("advts");
        if (advts != null) {
            for (int i = 0; i < advts.length(); i++) {
                JSONObject ad = advts.optJSONObject(i);
                if (ad != null) {
                    CategoryItem item = new CategoryItem();
                    item.title = ad.optString("advtsImg");
                    item.url = ad.optString("gotoApp");
                    block.adItems.add(item);
                }
            }
        }
        block.hasHeadAd = !block.adItems.isEmpty();
        JSONArray children = obj.optJSONArray("children");
        if (withChildren && children != null) {
            for (int i = 0; i < children.length(); i++) {
                CategoryBlock child = parseCategory(children.optJSONObject(i), true);
                if (child != null) {
                    block.items.add(child);
                }
            }
        }
        return block;
    }
}
