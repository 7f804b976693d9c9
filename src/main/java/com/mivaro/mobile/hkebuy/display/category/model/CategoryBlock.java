package com.mivaro.mobile.hkebuy.display.category.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of the category tab at any level (first, second or third), as CategoryJsonParser
 * reads it: its name, picture, links, display type, search codes, ads and child categories.
 */
public class CategoryBlock implements Serializable {
    public String title;
    public String iconUrl;
    /** Link of the category itself (opened from its grid cell or its "more" text). */
    public String url;
    /** Link of the category's head entry (channel entrance, "more" text of a second level). */
    public String link;
    /** Display type of the second level: "1" to "5", empty for the default. */
    public String type;
    /** Highlight colour, six hex digits without '#'. */
    public String colorCode;
    public String categoryCi;
    public String categoryCf;
    public boolean hasHeadAd;
    public List<CategoryItem> adItems = new ArrayList<>();
    public List<CategoryBlock> items = new ArrayList<>();
}
