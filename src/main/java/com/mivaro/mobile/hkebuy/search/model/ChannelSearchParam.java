package com.mivaro.mobile.hkebuy.search.model;

import java.io.Serializable;

/**
 * The query of a channel search and its filters, as the channel search tasks send it: ch
 * (channelId), keyword, ci (categoryId), cf (filterCondition), ct, iv, sp, st (sortType), plus the
 * page's own state (brand, city, Suning-service and in-stock switches, promotion tags).
 */
public class ChannelSearchParam implements Serializable {
    public String keyword;
    public String channelId;
    public String categoryId;
    /** Attribute filter values, joined. */
    public String filterCondition;
    public String ctParam = "-1";
    public String ivParam = "-1";
    public String spParam;
    /** Sort: "0" default, "8" sales, "9" price up, "10" price down. */
    public String sortType = "0";
    public String brandId;
    public String cityCode;
    /** "2" when only goods sold by Suning are shown, else "-1". */
    public String snServiceFlag = "-1";
    /** "1" when only goods in stock are shown, else "-1". */
    public String stockFlag = "-1";
    public String promotionTags;
}
