/*
 * Checks that favourites, coupon counts, points, pending reviews and useful-votes are served for
 * the signed-in account. After LoginTask, the check, add, check, remove, check sequence shows the
 * favourite flag go from "0" to "1" and back to "0".
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.AddFavoriteTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.CheckFavoritedTask;
import com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.network.RemoveFavoriteTask;
import com.mivaro.mobile.hkebuy.home.task.RemainScoreTask;
import com.mivaro.mobile.hkebuy.p.d.coupon.CouponCountTask;
import com.mivaro.mobile.hkebuy.review.CountHolder;
import com.mivaro.mobile.hkebuy.review.net.PendingReviewCountTask;
import com.mivaro.mobile.hkebuy.review.net.UsefulVoteTask;
import com.mivaro.service.ebuy.service.user.task.LoginTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** A signed-in member's favourites, coupons, points and reviews to write come from the stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class MemberBackEndTest extends BackEndRun {

    @Test
    public void theMembersOwnDataIsKeptPerAccount() throws Exception {
        // This runs before sign-in and uses the nine-digit code rather than the eighteen-digit one
        // used below; the add is refused.
        assertFalse(run(new AddFavoriteTask("101000004", "0070000001", "")).isSuccess());
        assertTrue(run(new LoginTask("amy@example.hk", "amy12345", "d", "127.0.0.1", "", "", "1.0")).isSuccess());

        assertEquals("0", run(new CheckFavoritedTask("000000000101000004", "0070000001")).getData());
        assertTrue(run(new AddFavoriteTask("000000000101000004", "0070000001", "")).isSuccess());
        assertEquals("1", run(new CheckFavoritedTask("000000000101000004", "0070000001")).getData());
        assertTrue(run(new RemoveFavoriteTask("000000000101000004", "0070000001")).isSuccess());
        assertEquals("0", run(new CheckFavoritedTask("000000000101000004", "0070000001")).getData());

        @SuppressWarnings("unchecked")
        Map<String, String> coupons = (Map<String, String>) run(new CouponCountTask()).getData();
        // The coupon map is keyed by a type code: type "2" has two coupons and type "4" has one.
        assertEquals("2", coupons.get("2"));
        assertEquals("1", coupons.get("4"));
        // Points come back as an Integer, so the expected value is an int and not a string.
        assertEquals(1250, run(new RemainScoreTask()).getData());
        // the finished order's two items wait for a review
        assertEquals(2, ((CountHolder) run(new PendingReviewCountTask()).getData()).count);

        UsefulVoteTask vote = new UsefulVoteTask();
        vote.setReviewIdVote("5001", 1);
        assertTrue(run(vote).isSuccess());
        vote = new UsefulVoteTask();
        // A fresh UsefulVoteTask is built for the second vote. The vote for review "999" is
        // refused while "5001" was accepted, so the BackEnd checks the review id.
        vote.setReviewIdVote("999", 1);
        assertFalse(run(vote).isSuccess());
    }
}
