/*
 * A serializable ad entry, whose url the banner routes when it is clicked.
 */
package com.mivaro.mobile.hkebuy.display.category.model;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    public String title;

    public String url;

}
