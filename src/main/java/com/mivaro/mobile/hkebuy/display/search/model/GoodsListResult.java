package com.mivaro.mobile.hkebuy.display.search.model;

import java.util.List;

/**
 * A list of goods answered for the result page, with its content and word texts.
 */
public class GoodsListResult extends BaseModel2 {
    public List<GoodsModel> goods;
}
