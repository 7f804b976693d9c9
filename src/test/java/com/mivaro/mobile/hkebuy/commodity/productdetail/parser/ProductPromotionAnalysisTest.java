/*
 * Feeds a product detail answer with two bundle activities of type 5 through GoodsInfoTask's
 * response handler into a GoodsDetailModel, then checks that the model's eval map lists both
 * activities under that type, in the answer's order, each with its own id and description.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.hkebuy.commodity.home.model.BundleInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.GoodsInfoTask;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The promotions of a product's detail answer, as the goods info task reads them. */
@RunWith(RobolectricTestRunner.class)
public class ProductPromotionAnalysisTest {

    /** Each bundle activity (type 5) is listed with its own id and text, in the answer's order. */
    @Test
    public void eachBundleKeepsItsOwnActivity() throws Exception {
        GoodsDetailModel model = new GoodsDetailModel();
        model.setPriceInfo(new CommodityInfo());
        // The answer carries an empty itemParam and two activities, 701 and 702, both of type 5
        // but with different descriptions.
        new GoodsInfoTask(model).onNetResponse(new JSONObject("{\"data\":{\"itemParam\":{},\"salesPromotion\":{\"activityList\":["
                + "{\"activityTypeId\":\"5\",\"activityId\":\"701\",\"activityDescription\":\"Buy 2 save 10\"},"
                + "{\"activityTypeId\":\"5\",\"activityId\":\"702\",\"activityDescription\":\"Buy 3 save 20\"}]}}}"));
        // The activities are looked up by their type id, "5", as the map key.
        List<BundleInfo> bundles = model.getEvalMap().get("5").children;
        assertEquals(2, bundles.size());
        // Joining id and description with a space lets one assertion check both fields of an
        // entry.
        assertEquals("701 Buy 2 save 10", bundles.get(0).activityId + " " + bundles.get(0).description);
        assertEquals("702 Buy 3 save 20", bundles.get(1).activityId + " " + bundles.get(1).description);
    }
}
