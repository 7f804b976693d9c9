/*
 * Parses a JSON response into the lists a price-comparison screen uses: keywords, crop
 * coordinates, products and categories. The constructor reads keywords, coordinates and products
 * first. It then builds the categories, so each per-category list is filtered from the products
 * already parsed. A synthetic "all" category heads the list and holds the products list object
 * itself. A keyword-only item is added to products last, so it appears under "all" but in no
 * filtered category.
 */
package com.mivaro.mobile.hkebuy.barcode.model;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.util.LayoutUtil;
import com.mivaro.mobile.hkebuy.display.search.util.ImageUrlUtil;
import com.mivaro.mobile.hkebuy.util.PaddingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拍拍购的比价列表
 */
public class CaptureBuyResult {
    /**
     * Stays null when keywordsList is missing or empty, and then no keyword item is added to
     * products.
     */
    public List<String> keywords;//关键词列表
    public List<ProductCategory> categories;//分类列表
    /**
     * Null when the response has no coord object.
     */
    public CropCoord coord;  //裁切坐标
    /**
     * Null when productList is missing or empty; null entries inside the array are skipped.
     */
    public List<ProductItem> products;
    
    public CaptureBuyResult(JSONObject json){      
        //关键词列表
        JSONArray array = json.optJSONArray("keywordsList");
        if(array != null && array.length() > 0){
            keywords = new ArrayList<String>();
            for(int i = 0,len = array.length(); i < len; i++){
                String keyword = array.optString(i);
                keywords.add(keyword);
            }
        }
        
        //裁切坐标
        JSONObject coordObj = json.optJSONObject("coord");
        if(coordObj != null){
            coord = new CropCoord(coordObj);
        }
        
        //获取商品列表
        array = json.optJSONArray("productList");
        if(array != null && array.length() > 0){
            products = new ArrayList<ProductItem>();
            for(int i = 0,len = array.length(); i < len; i++){
                JSONObject productObj = array.optJSONObject(i);
                if(productObj != null){
                    ProductItem item = new ProductItem(productObj);
                    products.add(item);
                }
            }
        }
        
        //获取分类列表
        List<String> cateDescList = null;
        List<String> cateIDList = null;
        array = json.optJSONArray("cateDescsList");
        if(array != null && array.length() > 0){
            cateDescList = new ArrayList<String>();
            for(int i = 0,len = array.length(); i < len; i++){
                String cateDesc = array.optString(i);
                cateDescList.add(cateDesc);
            }
        }
        array = json.optJSONArray("cateIDsList");
        if(array != null && array.length() > 0){
            cateIDList = new ArrayList<String>();
            for(int i = 0,len = array.length(); i < len; i++){
                String cateId = array.optString(i);
                cateIDList.add(cateId);
            }
        }
        categories = new ArrayList<CaptureBuyResult.ProductCategory>();
        ProductCategory cate = new ProductCategory();
        // The first category is always present, even with no products. Its products field is the
        // same list object as products (possibly null), so later additions to products appear here
        // too.
        cate.name = LayoutUtil.getAppString(R.string.capture_buy_all);
        cate.cateId = "all_cate";
        cate.products = products;
        categories.add(cate);
        // Names and IDs are paired by index, and only the first min(len1, len2) pairs become
        // categories; for example, three names and two IDs yield two categories.
        if(cateDescList != null && !cateDescList.isEmpty() && cateIDList != null && !cateIDList.isEmpty()){
            int len1 = cateDescList.size();
            int len2 = cateIDList.size();
            for(int i = 0; i < len1; i++){
                if(i < len2){
                    cate = new ProductCategory();
                    cate.name = cateDescList.get(i);
                    cate.cateId = cateIDList.get(i);
                    // Each of these categories gets a new list holding the products whose cateID
                    // matches, so it does not share the products object.
                    cate.products = filterProductsByCate(cate.cateId);
                    categories.add(cate);
                }
            }
        }
        
        // Runs after the categories are built, so the keyword item lands only in the shared "all"
        // list and never in a filtered one.
        if(products != null && !products.isEmpty() && keywords != null && !keywords.isEmpty()){
            ProductItem item = new ProductItem(keywords);
            // With 25 products the item goes to index 19, the 20th place, leaving 26 entries; with
            // 20 or fewer it is appended, e.g. at index 5 for 5 products.
            if(products.size() > 20){   //第20个为纯文字类型的推荐
                products.add(19,item);
            } else {
                products.add(item);
            }
        }
    }
    
    /**
     * Returns null when there are no products, otherwise a new, possibly empty list of items whose
     * cateId equals the argument. The argument must not be null, because equals is called on it.
     */
    private List<ProductItem> filterProductsByCate(String cateId){
        List<ProductItem> rt = null;
        if(products != null && !products.isEmpty()){
            rt = new ArrayList<CaptureBuyResult.ProductItem>();
            for(int i = 0,len = products.size(); i < len; i++){
                ProductItem item = products.get(i);
                if(cateId.equals(item.cateId)){
                    rt.add(item);
                }
            }
        }
        return rt;
    }
    
    /**
     * A missing key leaves its corner at 0, because optInt falls back to 0.
     */
    public class CropCoord {
        public int x1;
        public int x2;
        public int y1;
        public int y2;
        
        public CropCoord(JSONObject json){
            x1 = json.optInt("x1");
            x2 = json.optInt("x2");
            y1 = json.optInt("y1");
            y2 = json.optInt("y2");
        }
    }
    
    public class ProductCategory {
        public String name;
        public String cateId;
        public List<ProductItem> products;
    }
    
    public class ProductItem {
        /**
         * Only the list constructor sets type 1; items built from JSON keep 0.
         */
        public int type = 0;    //0:商品,1:关键词
        public String productId;
        public String vendorId;
        public String cateId;
        public String key;
        public String link;
        public String name;
        public List<String> keywords;
        
        public ProductItem(List<String> keywords){
            this.type = 1;
            this.keywords = keywords;
        }
        
        public ProductItem(JSONObject json){
            productId = json.optString("productId");
            vendorId = json.optString("vendorId");
            json.optString("tag");
            name = json.optString("name");
            cateId = json.optString("cateID");
            json.optString("cateDesc");
            json.optString("countOfarticle");
            json.optString("vendorName"); 
            // The link is built from the IDs alone, so it is set even when optString returned ""
            // for a missing productId or vendorId.
            link = ImageUrlUtil.buildHighResImageUrl(false, productId, vendorId, "");
            
            // Joins vendorId and the padded productId with no separator between them.
            key = vendorId + PaddingUtil.padTo18Digits(productId);
        }
    }

}
