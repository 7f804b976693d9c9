/*
 * The serializable form in which CategoryCacheLoader reads stored data. The one-argument
 * constructor keeps the given list itself rather than a copy.
 */
package com.mivaro.mobile.hkebuy.display.category.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryList implements Serializable {
	public List<CategoryBlock> items = new ArrayList<CategoryBlock>();

	public CategoryList() {

	}

	public CategoryList(List<CategoryBlock> items) {
		this.items = items;
	}

}
