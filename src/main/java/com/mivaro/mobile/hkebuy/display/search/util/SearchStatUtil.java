/*
 * Builds analytics tags, page tags and result-page titles for keyword searches and category
 * listings, and sends click, exposure and search events through StatisticsTools. Nearly every
 * method branches on SearchParams.keyword: a non-empty keyword marks a search page, otherwise
 * categoryId identifies a category page. The resultType codes in SearchResult choose the wording
 * for natural, corrected, reduced and rewritten results. isSnsaleFilter and isStorageFilter
 * recognise two specific stockFlag and sortField settings with no other filters, and they choose
 * the no-result wording in buildPageTag and buildResultTitle. Labels come from string resources,
 * fetched through getStringRes at every call.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.display.search.model.GoodsModel;
import com.mivaro.mobile.hkebuy.display.search.model.SearchParams;
import com.mivaro.mobile.hkebuy.display.search.model.SearchResult;
import com.mivaro.mobile.statistics.StatisticsTools;

/**
 * 搜索商品相关统计工具类
 */
public class SearchStatUtil {

    /**
     * Filter点击
     *
     * @param filterName   属性名称
     * @param filterValue  属性值
     * @param mSearchParams
     */
    public static void trackFilterClick(String filterName, String filterValue, SearchParams mSearchParams, int x, int y) {
        // Null params send nothing.
        if (mSearchParams != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("filterPage_");
            if (TextUtils.isEmpty(mSearchParams.keyword)) {
                sb.append(mSearchParams.categoryId);
            } else {
                sb.append(mSearchParams.keyword);
            }
            sb.append("_attr_");
            // With keyword tv, filter brand and value x, clicked at x=0 and y=3, the tag is
            // filterPage_tv_attr_brand_x-0104; with no keyword the category id takes the keyword's
            // place.
            sb.append(filterName).append("_").append(filterValue).append("-").append(buildPositionCode(x, y));
            // The page part before the $@$ separator is empty here, whereas trackClick puts a page
            // tag there.
            StatisticsTools.customEvent("click", "clickno$@$clickdetail", "$@$" + sb.toString());
        }
    }

    /**
     * Params must be non-null. Every tag starts with the category-page resource string, even for
     * keyword searches; what follows depends on whether a keyword exists, whether the result was
     * empty, and the result type.
     */
    public static String buildPageTag(SearchResult result, String cmc, SearchParams params, boolean isResultNull) {
        StringBuilder sb = new StringBuilder();
        sb.append(getStringRes(R.string.act_search_cat_page));
        //品类页
        if (TextUtils.isEmpty(params.keyword)) {
            // 品类过滤0元商品、库存不足
            if (isResultNull) {
                sb.append(getStringRes(R.string.act_search_page_no_data));
                sb.append(cmc);
                sb.append("@");
                sb.append(params.categoryId);
                // At most one suffix is added, because the snsale check needs sortField 2 and the
                // storage check needs sortField -1.
                if (isSnsaleFilter(params)) {
                    sb.append(getStringRes(R.string.act_search_line_snsale));
                } else if (isStorageFilter(params)) {
                    sb.append(getStringRes(R.string.act_search_line_storage));
                }
            } else {
                sb.append(cmc);
                sb.append("@");
                sb.append(params.categoryId);
            }

        } else {//有关键词的搜索页
            // An empty result gets the no-data label and the keyword. A null result or type 0 gets
            // the natural label and the keyword. Types 1, 5 and 2 get their own label plus
            // attrs$$@@keyword. Any other type, such as 4, leaves only the prefix.
            if (isResultNull) {
                sb.append(getStringRes(R.string.act_search_page_no_data));
                sb.append(params.keyword);
                //品类过滤0元商品、库存不足搜索无数据
                if (isSnsaleFilter(params)) {
                    sb.append(getStringRes(R.string.act_search_line_snsale));
                } else if (isStorageFilter(params)) {
                    sb.append(getStringRes(R.string.act_search_line_storage));
                }
            } else if (result == null || "0".equals(result.resultType)) {
                //搜索自然结果
                sb.append(getStringRes(R.string.act_search_page_nature));
                sb.append(params.keyword);
            } else if ("1".equals(result.resultType)) {
                //搜索纠错
                sb.append(getStringRes(R.string.act_search_page_replace));
                //过滤项$$@@关键字
                sb.append(params.attrs);
                sb.append("$$@@");
                sb.append(params.keyword);
            } else if ("5".equals(result.resultType)) {
                //搜索改写
                sb.append(getStringRes(R.string.act_search_page_rewite));
                //过滤项$$@@关键字
                sb.append(params.attrs);
                sb.append("$$@@");
                sb.append(params.keyword);
            } else if ("2".equals(result.resultType)) {
                //搜索减词
                sb.append(getStringRes(R.string.act_search_page_sub));
                //过滤项$$@@关键字
                sb.append(params.attrs);
                sb.append("$$@@");
                sb.append(params.keyword);
            }
        }
        return sb.toString();
    }

    /**
     * 事件 X Y  从0起
     *
     * @param x
     * @param y
     * @return
     */
    public static String buildPositionCode(int x, int y) {
        // Both coordinates are zero-based and are written as 1-based two-digit fields, so x=2 and
        // y=10 give 03 and 11, making 0311; from 9 upward x+1 already has two digits.
        StringBuilder sb = new StringBuilder();
        if (x < 9) {// 0--8为个位数补0
            sb.append("0");
            sb.append(x + 1);
        } else {
            sb.append(x + 1);
        }
        if (y < 9) {
            sb.append("0");
            sb.append(y + 1);
        } else {
            sb.append(y + 1);
        }
        return sb.toString();
    }

    public static void trackSearch(SearchParams mSearchParams, SearchResult output, String keyword, String originKeyword) {
        // The A/B-test key is computed before the null check and is passed as the last argument in
        // both branches.
        String searchType = SearchAbTestUtil.buildAbTestKey(mSearchParams);
        if (mSearchParams != null && output != null) {
            // goodsCount is sent as text.
            String keyCount = "" + output.goodsCount;
            //按关键词搜索
            if (!TextUtils.isEmpty(mSearchParams.keyword)) {
                String partType = mSearchParams.keyword;
                String expandLabel = "";
                String partName = "";
                String exKey = "";
                String sugLabel = "";
                //自然搜索
                if ("0".equals(output.resultType)) {//自然
                    exKey = mSearchParams.keyword;
                    sugLabel = "自然搜索";
                } else if ("1".equals(output.resultType)) {//纠错
                    exKey = output.correction;
                    partType = mSearchParams.attrs;
                    sugLabel = "替换";
                } else if ("2".equals(output.resultType)) {//减词
                    exKey = output.subSearchKey;
                    partType = mSearchParams.attrs;
                    sugLabel = "减词";
                } else if ("4".equals(output.resultType)) {//减敏
                    exKey = output.subSearchKey;
                    partType = mSearchParams.attrs;
                    sugLabel = "敏感";
                } else if ("5".equals(output.resultType)) {//改写
                    exKey = output.rewriteWord;
                    partType = mSearchParams.attrs;
                    sugLabel = "改写";
                } else if (output.hasExpandProducts) {//扩展
                    partName = output.expandSearchResult;
                    expandLabel = "扩展";
                }
                StatisticsTools.search(partType, keyCount, keyword, sugLabel, exKey, expandLabel, partName, searchType);
            } else {
                // Category pages send originKeyword as the first argument and the literal category
                // as the keyword, with every label empty.
                StatisticsTools.search(originKeyword, keyCount, "category", "", "", "", "", searchType);
            }
        }
    }

    //获取字符串资源
    public static String getStringRes(int res) {
        return SuningApplication.getInstance().getString(res);
    }

    /**
     * 判断是否为库存不足
     *
     * @param params
     * @return
     */
    private static boolean isStorageFilter(SearchParams params) {

        if (params == null) {
            return false;
        }
        // True only when price range, filter values and extra are all empty, sortField is -1 and
        // stockFlag is 1; null params give false.
        boolean isStorage;
        if (!TextUtils.isEmpty(params.keyword)) {
            isStorage = TextUtils.isEmpty(params.priceRange) && TextUtils.isEmpty(params.filterValues) && TextUtils.isEmpty(params.extra) && "-1".equals(params.sortField) && "1".equals(params.stockFlag);
        } else {
            isStorage = TextUtils.isEmpty(params.priceRange) && TextUtils.isEmpty(params.filterValues) && TextUtils.isEmpty(params.extra) && "-1".equals(params.sortField) && "1".equals(params.stockFlag);
        }
        return isStorage;
    }

    /**
     * 商品曝光
     *
     * @param goods
     * @param keyword
     * @param userDefineId
     * @param sortRule     排序方式
     */
    public static void trackExposure(GoodsModel goods, String
            keyword, int userDefineId, String sortRule) {
        if (goods == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        // The tag is prefix_pro_userDefineId_salesCode_partNumber_flag; the prefix is appssdsn
        // without a keyword and appssdln with one.
        sb.append(TextUtils.isEmpty(keyword) ? "appssdsn" : "appssdln");
        sb.append("_pro");
        sb.append("_");
        sb.append(userDefineId);
        sb.append("_");
        String salesCode = goods.salesCode;
        // Goods type 0 takes both its sales code and its product code from relatedInfo, using
        // empty strings when relatedInfo is null.
        if ("0".equals(goods.goodsType)) {
            salesCode = goods.relatedInfo == null ? "" : goods.relatedInfo.salesCode;
        }
        sb.append(salesCode);
        sb.append("_");
        String partNumber = goods.partNumber;
        if ("1".equals(goods.goodsType)) {
            partNumber = goods.partNumber;
        } else if ("2".equals(goods.goodsType)) {
            // Type 2 reads the part number from adBanner, and every other type keeps
            // goods.partNumber.
            partNumber = goods.adBanner == null ? "" : goods.adBanner.partNumber;
        } else if ("0".equals(goods.goodsType)) {
            partNumber = goods.relatedInfo == null ? "" : goods.relatedInfo.productCode;
        } else if ("3".equals(goods.goodsType)) {
            partNumber = goods.partNumber;
        } else if ("p".equals(goods.goodsType)) {
            partNumber = goods.partNumber;
        }
        sb.append(partNumber);
        // The flag is 1, 2, 3 or 4 for types 2, 0, 3 and p. For type 1 it is 0_1 when sortRule is
        // 1, otherwise 0 for suningSale goods and empty for the rest. Unlisted types also get an
        // empty flag, so their tag ends with '_'. For example, type 2 with id 3, a keyword, sales
        // code S and banner part B gives appssdln_pro_3_S_B_1.
        sb.append("_");
        //商品类型标识
        if ("2".equals(goods.goodsType)) {
            sb.append("1");
        } else if ("0".equals(goods.goodsType)) {
            sb.append("2");
        } else if ("3".equals(goods.goodsType)) {
            sb.append("3");
        } else if ("p".equals(goods.goodsType)) {
            sb.append("4");
        } else if ("1".equals(goods.goodsType)) {
            if ("1".equals(sortRule)) {
                sb.append("0_1");
            } else {
                if (goods.suningSale) {
                    sb.append("0");
                } else {
                    sb.append("");
                }
            }
        }
        StatisticsTools.customEvent("searchexposure", "expvalue", sb.toString());
    }

    /**
     * 构建结果页面标题
     *
     * @param output
     * @param cmc
     * @param mSearchParams
     * @param isResultNull
     * @return
     */
    public static String buildResultTitle(SearchResult output, String
            cmc, SearchParams mSearchParams, boolean isResultNull) {
        StringBuilder sb = new StringBuilder();

        String preTitle = "";
        String sugTitle = "";
        String originKeyword = "";
        // Params must be non-null. An empty categoryId is written back into the caller's params as
        // an empty string.
        if (TextUtils.isEmpty(mSearchParams.keyword)) {
            //品类
            //品类标题为分类名@分类id
            if (TextUtils.isEmpty(cmc)) {
                cmc = "";
            }
            if (TextUtils.isEmpty(mSearchParams.categoryId)) {
                mSearchParams.categoryId = "";
            }
            sb.append(getStringRes(R.string.act_search_category_result_title));
            // An empty category result adds the snsale, storage or generic no-result label before
            // cmc@categoryId; a non-empty result adds no label there.
            if (isResultNull) {
                if (isSnsaleFilter(mSearchParams)) {
                    sb.append(getStringRes(R.string.act_search_noresult_snsale));
                } else if (isStorageFilter(mSearchParams)) {
                    sb.append(getStringRes(R.string.act_search_noresult_storage));
                } else {
                    sb.append(getStringRes(R.string.act_search_page_noresult));
                }
            }
            sb.append(cmc);
            sb.append("@");
            sb.append(mSearchParams.categoryId);
        } else {
            //搜索

            sb.append(getStringRes(R.string.act_search_result_page_title));

            //默认为搜索自然结果
            preTitle = getStringRes(R.string.act_search_result_nature);
            // The natural label and the keyword are kept for a null output, for type 0, and for
            // any type other than 1, 5 and 2.
            sugTitle = mSearchParams.keyword;
            //无结果搜索的标题
            if (isResultNull) {
                // Only the label changes for an empty result, so the keyword stays and no $$@@
                // part is added.
                preTitle = getStringRes(R.string.act_search_page_noresult);
                if (isSnsaleFilter(mSearchParams)) {
                    preTitle = getStringRes(R.string.act_search_noresult_snsale);
                } else if (isStorageFilter(mSearchParams)) {
                    preTitle = getStringRes(R.string.act_search_noresult_storage);
                }
            } else if (output != null && !"0".equals(output.resultType)) {
                if ("1".equals(output.resultType)) {
                    //搜索纠错
                    preTitle = getStringRes(R.string.act_search_page_correct);
                    //过滤项$$@@关键字
                    sugTitle = mSearchParams.attrs;
                    // For types 1, 5 and 2 the title is label, attrs, $$@@ and keyword; attrs A
                    // and keyword tv give A$$@@tv after the label.
                    originKeyword = mSearchParams.keyword;
                } else if ("5".equals(output.resultType)) {
                    //搜索改写
                    preTitle = getStringRes(R.string.act_search_page_rewrite);
                    //过滤项$$@@关键字
                    sugTitle = mSearchParams.attrs;
                    originKeyword = mSearchParams.keyword;
                } else if ("2".equals(output.resultType)) {
                    //搜索减词
                    preTitle = getStringRes(R.string.act_search_page_sub_word);
                    //过滤项$$@@关键字
                    sugTitle = mSearchParams.attrs;
                    originKeyword = mSearchParams.keyword;
                }
            }
            sb.append(preTitle);
            sb.append(sugTitle);
            if (!TextUtils.isEmpty(originKeyword)) {
                sb.append("$$@@");
                sb.append(originKeyword);
            }
        }
        return sb.toString();
    }

    /**
     * 构建title，传入推广位统计参数（关键词或品类）
     *
     * @param cmc
     * @param mSearchParams
     * @return
     */
    public static String buildPageTitle(String cmc, SearchParams mSearchParams) {
        StringBuilder sb = new StringBuilder();
        // Null params give an empty string. The category form puts '-' between the title resource
        // and cmc@categoryId, which buildResultTitle does not, and it also writes an empty
        // categoryId back into the params.
        if (mSearchParams != null) {
            //有关键词的搜索标题
            if (!TextUtils.isEmpty(mSearchParams.keyword)) {
                sb.append(getStringRes(R.string.act_search_result_page_title));
                sb.append(getStringRes(R.string.act_search_result_nature));
                sb.append(mSearchParams.keyword);
            } else {
                //品类标题为分类名@分类id
                if (TextUtils.isEmpty(cmc)) {
                    cmc = "";
                }
                if (TextUtils.isEmpty(mSearchParams.categoryId)) {
                    mSearchParams.categoryId = "";
                }
                sb.append(getStringRes(R.string.act_search_category_result_title));
                sb.append("-");
                sb.append(cmc);
                sb.append("@");
                sb.append(mSearchParams.categoryId);
            }
        }
        return sb.toString();
    }

    /**
     * @param page 页面Tag
     * @param id   事件ID
     */
    public static void trackClick(String page, String id) {
        // The page tag and event id are joined by $@$ and sent as a click event.
        StatisticsTools.customEvent("click", "clickno$@$clickdetail", page + "$@$" + id);
    }

    /**
     * @param pageHead     搜索页tag
     * @param categoryHead 品类页 tag
     * @param mSearchParams
     * @param id           事件ID
     */
    public static void trackClickDetail(String pageHead, String
            categoryHead, SearchParams mSearchParams, String id) {
        if (mSearchParams != null) {
            StringBuffer sb = new StringBuffer();
            // With a keyword the tag is searchPage_keyword_id under pageHead; otherwise pageHead
            // is replaced by categoryHead and the tag is listPage_categoryId_id.
            if (!TextUtils.isEmpty(mSearchParams.keyword)) {
                sb.append("searchPage_");
                sb.append(mSearchParams.keyword);
            } else {
                sb.append("listPage_");
                sb.append(mSearchParams.categoryId);
                pageHead = categoryHead;
            }
            StatisticsTools.customEvent("click", "clickno$@$clickdetail", pageHead + "$@$" + sb.append("_").append(id).toString());
        }
    }

    /**
     * 搜索页点击
     *
     * @param pageHead
     * @param mSearchParams
     * @param sec
     */
    public static void trackSearchClick(String pageHead, SearchParams mSearchParams, String sec) {
        // Only keyword searches are tracked; category pages and null params send nothing.
        if (mSearchParams != null && !TextUtils.isEmpty(mSearchParams.keyword)) {
            String tag = new StringBuffer().append("searchPage_").append(mSearchParams.keyword).append("_").append(sec).toString();
            StatisticsTools.customEvent("click", "clickno$@$clickdetail", pageHead + "$@$" + tag);
        }
    }

    /**
     * 品类页点击
     *
     * @param pageHead
     * @param mSearchParams
     * @param idHead        点击前缀
     * @param id            id
     */
    public static void trackCategoryClick(String pageHead, SearchParams
            mSearchParams, String idHead, String id) {
        if (mSearchParams != null) {
            StringBuffer sb = new StringBuffer();
            // The tag is idHead, then the keyword or the category id, then the id, joined by '_';
            // idHead f, category 12 and id 3 give f_12_3.
            sb.append(idHead);
            sb.append("_");
            if (!TextUtils.isEmpty(mSearchParams.keyword)) {
                sb.append(mSearchParams.keyword);
            } else {
                sb.append(mSearchParams.categoryId);
            }
            StatisticsTools.customEvent("click", "clickno$@$clickdetail", pageHead + "$@$" + sb.append("_").append(id).toString());
        }
    }

    /**
     * @param x
     * @return
     */
    public static String formatTwoDigits(int x) {
        String str = x + "";
        // 7 becomes 07, while 12 stays 12.
        if (x < 10) {
            str = "0" + x;
        }
        return str;
    }

    /**
     * 返回商品后缀
     *
     * @param goods
     * @return
     */
    public static String getDisplaySuffix(GoodsModel goods) {
        // Null goods, or goods without suningSale, get _1.
        if (goods != null && goods.suningSale) {
            return "_0";
        }
        return "_1";
    }

    /**
     * 判断是否满足snsale筛选条件
     *
     * @param params
     * @return
     */
    private static boolean isSnsaleFilter(SearchParams params) {
        if (params == null) {
            return false;
        }
        boolean isSnsale;
        if (!TextUtils.isEmpty(params.keyword)) {
            // True only when price range, filter values and extra are all empty, stockFlag is -1
            // and sortField is 2; null params give false, and no params can satisfy both this
            // check and isStorageFilter.
            isSnsale = TextUtils.isEmpty(params.priceRange) && TextUtils.isEmpty(params.filterValues) && TextUtils.isEmpty(params.extra) && "-1".equals(params.stockFlag) && "2".equals(params.sortField);
        } else {
            isSnsale = TextUtils.isEmpty(params.priceRange) && TextUtils.isEmpty(params.filterValues) && TextUtils.isEmpty(params.extra) && "-1".equals(params.stockFlag) && "2".equals(params.sortField);
        }
        return isSnsale;
    }
}
