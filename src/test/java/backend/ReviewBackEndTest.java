/*
 * Signs in, lists the items awaiting review, gives one up and checks that it leaves the list, then
 * counts a product's reviews by star band. The pending helper fetches the list of items awaiting
 * review. The flag helper returns "0" or "1" for whether a single order item has been given up.
 * The test calls both before and after AbandonReviewTask to see its effect.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.hkebuy.review.ReviewLabelList;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.mobile.hkebuy.review.ReviewStats;
import com.mivaro.mobile.hkebuy.review.net.AbandonReviewTask;
import com.mivaro.mobile.hkebuy.review.net.PendingOrderItemTask;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.ReviewCountTask2;
import com.mivaro.service.ebuy.service.user.task.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The items a member has to review, giving one up, and a product's reviews counted by stars. */
@RunWith(RobolectricTestRunner.class)
public class ReviewBackEndTest extends BackEndRun {

    private static ReviewLabelList pending() throws Exception {
        PendingReviewListTask task = new PendingReviewListTask();
        task.setParams("0", "1");
        return (ReviewLabelList) run(task).getData();
    }

    private static String flag(String omsOrderItemId) throws Exception {
        PendingOrderItemTask task = new PendingOrderItemTask();
        task.setParams(omsOrderItemId);
        return (String) run(task).getData();
    }

    @Test
    public void itemsToReviewLeaveTheListWhenGivenUp() throws Exception {
        assertTrue(run(new LoginTask("amy@example.hk", "amy12345", "d", "127.0.0.1", "", "", "1.0")).isSuccess());
        ReviewLabelList list = pending();
        assertEquals(2, list.total);
        // Groups are named by order number, and item ids are that order number plus a "-" suffix.
        assertEquals("30000001", list.groups.get(0).name);
        assertEquals("0", flag("30000001-1"));

        AbandonReviewTask abandon = new AbandonReviewTask();
        // The order id is passed twice, as the second and the fourth parameter.
        abandon.setParams("1", "30000001", "30000001-1", "30000001");
        assertTrue(run(abandon).isSuccess());
        assertEquals("1", flag("30000001-1"));
        // Giving up one of the two items lowers the total from 2 to 1.
        assertEquals(1, pending().total);
        // an order not yet finished has nothing to give up
        abandon = new AbandonReviewTask();
        abandon.setParams("1", "30000002", "30000002-1", "30000002");
        assertFalse(run(abandon).isSuccess());

        ReviewOption product = new ReviewOption();
        product.code = "000000000101000004";
        ReviewCountTask2 counts = new ReviewCountTask2();
        counts.setParams(product);
        ReviewStats stats = (ReviewStats) run(counts).getData();
        // The product's two reviews split into one good, one medium and no bad.
        assertEquals(2, stats.getTotalCount());
        assertEquals(1, stats.getGoodCount());
        assertEquals(1, stats.getMediumCount());
        assertEquals(0, stats.getBadCount());
    }
}
