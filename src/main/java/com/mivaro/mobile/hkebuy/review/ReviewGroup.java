package com.mivaro.mobile.hkebuy.review;

import java.util.List;

/**
 * A titled group of EvaluateInfo entries with accompanying text.
 */
public class ReviewGroup {

    public String title;
    public String text;
    public List<EvaluateInfo> items;
}
