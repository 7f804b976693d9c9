/*
 * Keeps up to six recent search keywords, oldest first, in a Serializable list that is created on
 * the first addKeyword call. getKeywords returns null until then.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 最近搜索的列表数据类
 */
public class RecentSearchList implements Serializable {

    private List<String> keywords;

    public List<String> getKeywords() {
        return keywords;
    }

    public void addKeyword(String keyword) {
        if (this.keywords == null) {
            this.keywords = new ArrayList<String>();
        }
        if (this.keywords.contains(keyword)) {
            this.keywords.remove(keyword);
        }
        // A repeated keyword is moved to the end. At six entries the oldest is dropped, so [a..f]
        // plus g gives [b..g].
        if (this.keywords.size() >= 6) {
            this.keywords.remove(0);
            this.keywords.add(keyword);
        } else {
            this.keywords.add(keyword);
        }
    }
}
