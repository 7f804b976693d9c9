package com.mivaro.mobile.hkebuy.evaluatecollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateSuccessActivitys;

import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.WaitEvaluateListActivity;
import com.mivaro.mobile.hkebuy.myebuy.MyEbuyTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The member's reviews against the stand-in's orders and reviews. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest extends MyEbuyTestBase {

    private static final String EARPHONES = "Lumo 藍牙耳機 Air";
    private static final String CRISPS = "海鹽薯片 家庭裝";
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent, String shown) throws InterruptedException {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        waitFor(() -> texts(screen.get().getWindow().getDecorView()).contains(shown));
        return screen.get();
    }

    /** The texts of the views with the id, in their order on screen. */
    private static String textsOf(View root, int id) {
        List<String> found = new ArrayList<>();
        collect(root, id, found);
        return found.toString();
    }

    private static void collect(View view, int id, List<String> found) {
        if (view.getId() == id && view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private WaitEvaluateListActivity waitingList(String shown) throws InterruptedException {
        return open(WaitEvaluateListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WaitEvaluateListActivity.class), shown);
    }

    @Test
    public void itemsWaitingForAReviewAreListed() throws Exception {
        signIn();
        String items = textsOf(waitingList(CRISPS).getWindow().getDecorView(), R.id.detail_goods_desc);
        assertEquals("[" + EARPHONES + ", " + CRISPS + "]", items);
    }

    /** The first item's review button opens the review form; an empty text is refused, stars and text are sent. */
    @Test
    public void writtenReviewIsSentAndTheItemLeavesTheList() throws Exception {
        signIn();
        WaitEvaluateListActivity list = waitingList(EARPHONES);
        tap(list.findViewById(R.id.btn_evaluate));
        Intent form = shadowOf(list).getNextStartedActivity();
        GoodsEvaluateActivitys review = open(GoodsEvaluateActivitys.class, form, EARPHONES);
        // the goods, the seller and the delivery (the form asks all three until the shop's service is rated)
        for (int bar : new int[] {R.id.evau_ratingbar, R.id.seller_ratingbar, R.id.goods_consistent_bar}) {
            ((RatingBar) review.findViewById(bar)).setRating(4);
        }
        tap(review.findViewById(R.id.btn_send));
        assertEquals(review.getString(R.string.act_myebuy_content_notice), ShadowToast.getTextOfLatestToast());

        ((EditText) review.findViewById(R.id.evau_goods_text)).setText("音質清楚，戴得舒服。");
        tap(review.findViewById(R.id.btn_send));
        waitFor(() -> review.isFinishing());
        assertEquals(GoodsEvaluateSuccessActivitys.class.getName(),
                shadowOf(review).getNextStartedActivity().getComponent().getClassName());
        String items = textsOf(waitingList(CRISPS).getWindow().getDecorView(), R.id.detail_goods_desc);
        assertEquals("[" + CRISPS + "]", items);
    }
}
