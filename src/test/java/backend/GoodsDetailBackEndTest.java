/*
 * Runs the product-detail task and two stock tasks against the local BackEnd. GoodsInfoTask writes
 * its result into the GoodsDetailModel it is given, so the test reads the shop id and the specs
 * from that model after run returns. Each stock task returns a map keyed by the full product code.
 */
package backend;

import static org.junit.Assert.assertEquals;

import com.mivaro.mobile.hkebuy.commodity.home.model.CommodityInfo;
import com.mivaro.mobile.hkebuy.commodity.home.model.GoodsDetailModel;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.ClusterStockTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.GoodsInfoTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.SubCmmdtyStockTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A product's shop, specs and stock state come from the stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailBackEndTest extends BackEndRun {

    @Test
    public void theProductsShopSpecsAndStockFollowTheCatalogue() throws Exception {
        GoodsDetailModel model = new GoodsDetailModel();
        // A CommodityInfo is set first because the assertion below reads shopId from
        // model.priceInfo.
        model.setPriceInfo(new CommodityInfo());
        GoodsInfoTask info = new GoodsInfoTask(model);
        info.setParams("HOK", "HK4", "HK402", "", "1001", "", "Mivo", "000000000101000002", "0000000000", "", "", "", "", "",
                "", "", "0000000000", "", "", "", "", "", "", "");
        run(info);
        assertEquals("0000000000", model.priceInfo.shopId);
        // The spec value sits at index 1 of the parametersData array in the first service entry.
        assertEquals("256GB", model.getServiceJson().getJSONObject(0).getJSONArray("parametersData").getJSONObject(1)
                .getString("snparameterVal"));

        ClusterStockTask cluster = new ClusterStockTask();
        cluster.configure("000000000101000003", "0070000001", "HK4");
        // The stock state comes back as a string, here "2" for this product and "1" for the next
        // one.
        assertEquals("2", ((Map<?, ?>) run(cluster).getData()).get("000000000101000003"));
        SubCmmdtyStockTask stock = new SubCmmdtyStockTask();
        stock.configure("000000000101000004", "0070000001", "HK4", "");
        assertEquals("1", ((Map<?, ?>) run(stock).getData()).get("000000000101000004"));
    }
}
