/*
 * Shows one review tab: a pull-up list with a footer, a back-to-top icon and an empty-state
 * message, all chosen by the tab index given at construction. onLoadView stores the labels, good
 * rate, review option and count, then builds an EvaluateAdapter whose type string comes from the
 * tab index. It does this only on the first call after creation or clearFlag, or on tab 0 when the
 * option's status changes. The adapter is handed this view and a main-looper handler. onResult
 * sorts finished network tasks by class and feeds review pages, vote results and reply counts back
 * into the adapter. Handler messages update item status or switch the label on the live adapter
 * through changeAdapter.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;
import com.mivaro.mobile.hkebuy.custom.pading.PullUpLoadListView;
import com.mivaro.mobile.hkebuy.evaluate.adapter.EvaluateAdapter;
import com.mivaro.mobile.hkebuy.review.IntPair;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.mobile.hkebuy.review.net.ReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.UsefulReplyCountTask;
import com.mivaro.mobile.hkebuy.review.net.UsefulVoteTask;

import java.util.List;

public class CommodityChildEvaluateView extends LinearLayout implements SuningNetTask.OnResultListener {
    private SuningActivity mContext;
    private PullUpLoadListView mEvaluateListView;
    /**
     * Tab index 0 to 6; it picks both the empty message and the review type in setListAdapter. Any
     * other value gets the generic empty message and never gets an adapter.
     */
    private int currIndex = 0;
    private EvaluateAdapter mEvaluateAdapter;
    /**
     * Gate that lets onLoadView build the adapter only once; clearFlag sets it back to true.
     */
    private boolean isFirstLoad = true;
    /**
     * Count for this tab, handed to the adapter when no label is selected.
     */
    private int evaNumber = 0;
    private List<EveLuateToplabel> mEveLuateToplabels = null;
    private double mGoodRate;
    private View moreFootView;
    /**
     * Review option last applied. changeAdapter changes its status and type in place, and
     * onLoadView compares its status with the incoming option's status to detect a label switch on
     * tab 0.
     */
    private ReviewOption mEvaluateProduct;
    private ImageView vUpIcon;

    public CommodityChildEvaluateView(SuningActivity context, int currIndex) {
        super(context);
        this.currIndex = currIndex;
        mContext = context;
        // Inflated without a parent, so the full-size params are given explicitly in addView.
        View container = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.goods_evaluate_list, null);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Runs after addView so the findViewById calls in initLayout can reach views inside the
        // inflated container.
        initLayout();
    }

    private void initLayout() {
        moreFootView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.evaluate_done_footer, null);
        mEvaluateListView = (PullUpLoadListView) findViewById(R.id.goodsDetailInfoList);
        vUpIcon = (ImageView) findViewById(R.id.up_icon);
        // The footer is attached here, before creatNewAdapter sets any adapter on the list.
        mEvaluateListView.getListView().addFooterView(moreFootView);
        mEvaluateListView.getListView().setScrollbarFadingEnabled(true);
        // 0: 全部, 4: 差评, 6: 视频
        if (currIndex == 0) {
            SpannableString spanString = new SpannableString(mContext.getResources()
                    .getString(R.string.eval_no_data_total));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
            // Enlarges the first eight characters by 1.3 times. The string resource must be at
            // least eight characters long, or setSpan throws IndexOutOfBoundsException.
            spanString.setSpan(sizeSpan, 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mEvaluateListView.setEmptyMessage(spanString);
        } else if (currIndex == 4) {
            mEvaluateListView.setEmptyMessage(R.string.eval_no_data_lack);
            mEvaluateListView.setEmptyIcon(R.drawable.chaping);
        } else if (currIndex == 6) {
            mEvaluateListView.setEmptyMessage(R.string.eval_no_data_video);
        } else {
            mEvaluateListView.setEmptyMessage(R.string.eval_no_data);

        }
        mEvaluateListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The icon is hidden while the list's top row is visible and shown once the list
                // has scrolled past it.
                if (mEvaluateListView.getListView().getFirstVisiblePosition() == 0) {
                    vUpIcon.setVisibility(GONE);
                } else {
                    vUpIcon.setVisibility(VISIBLE);
                }
            }
        });
        vUpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps straight back to the first row, without a smooth scroll.
                mEvaluateListView.getListView().setSelectionFromTop(0, 0);
            }
        });
    }

    public void onLoadView(List<EveLuateToplabel> labelList, double goodRate, ReviewOption evaluateProduct, int evaNumber, List<ReviewItem> mBestReviewList) {
        // Rebuilds on the first load. On tab 0 it also rebuilds when both the old and new options
        // exist and their status differs, for example a stored status of 1 and an incoming status
        // of 2. Other tabs ignore later calls until clearFlag.
        if (isFirstLoad || (currIndex == 0 && mEvaluateProduct != null && evaluateProduct != null
                && mEvaluateProduct.status != evaluateProduct.status)) {
            // Cleared before the build, so repeated calls with the same status do nothing.
            isFirstLoad = false;
            this.mEveLuateToplabels = labelList;
            this.mGoodRate = goodRate;
            this.mEvaluateProduct = evaluateProduct;
            this.evaNumber = evaNumber;
            setListAdapter(currIndex, evaluateProduct);
        }
    }

    public void clearFlag() {
        isFirstLoad = true;
    }

    /**
     * Handler message that switches the label on the existing adapter; arg1 holds the label index,
     * or -1 for no label.
     */
    private final static int MSG_CHANGE_ADAPTER_DATA = 0x0102;

    /**
     * Maps the tab index to the adapter's type string, for example 4 becomes "bad", and passes
     * evaNumber as the count. Only tab 0 can use a label's count instead.
     */
    private void setListAdapter(int index, ReviewOption evaluateProduct) {
        String type = "total";
        switch (index) {
            case 0:
                type = "total";
                // A label counts as selected when status is not -1 and lies inside the label list.
                // For example, status 1 with three labels uses label 1's name as the option's type
                // and label 1's count. Otherwise the tab total is used.
                if (evaluateProduct != null && evaluateProduct.status != -1 && mEveLuateToplabels != null && mEveLuateToplabels.size() > evaluateProduct.status) {
                    evaluateProduct.type = mEveLuateToplabels.get(evaluateProduct.status).getLabelName();
                    creatNewAdapter(evaluateProduct, mEveLuateToplabels.get(evaluateProduct.status)
                            .getLabelCount(), type);

                } else {
                    creatNewAdapter(evaluateProduct, evaNumber, type);
                }

                break;
            case 1:
                type = "picFlag";
                creatNewAdapter(evaluateProduct, evaNumber, type);
                break;
            case 2:
                type = "good";
                creatNewAdapter(evaluateProduct, evaNumber, type);
                break;
            case 3:
                type = "normal";
                creatNewAdapter(evaluateProduct, evaNumber, type);
                break;
            case 4:
                type = "bad";
                creatNewAdapter(evaluateProduct, evaNumber, type);
                break;
            case 5:
                type = "again";
                creatNewAdapter(evaluateProduct, evaNumber, type);
                break;
            case 6:
                type = "smallVideo";
                creatNewAdapter(evaluateProduct, evaNumber, type);
                break;

            // Unknown index: no adapter is created and the list keeps whatever adapter it had.
            default:
                break;
        }
    }

    /**
     * Keeps the current adapter and only swaps its parameters. It needs mEvaluateAdapter to be
     * non-null and status to be -1 or a valid label index. A status of -1 clears the type and
     * falls back to the tab total.
     */
    private void changeAdapter(int status, ReviewOption evaluateProduct) {
        if (status != -1) {
            evaluateProduct.status = status;
            evaluateProduct.type = mEveLuateToplabels.get(status).getLabelName();
            changeAdapterData(evaluateProduct, mEveLuateToplabels.get(status).getLabelCount());
        } else {
            evaluateProduct.status = status;
            evaluateProduct.type = "";
            changeAdapterData(evaluateProduct, evaNumber);
        }
    }

    private void changeAdapterData(ReviewOption evaluateProduct, int dataCount) {
        // Order matters: parameters and page size are set before refresh, so the reload uses the
        // new label.
        mEvaluateAdapter.setParams(evaluateProduct);
        mEvaluateAdapter.setPageSize(dataCount);
        mEvaluateAdapter.refresh();
        mEvaluateAdapter.notifyDataSetChanged();
    }

    private void creatNewAdapter(ReviewOption evaluateProduct, int count, String type) {
        // The old adapter releases its resources before it is replaced, so only one adapter stays
        // live per tab.
        if (null != mEvaluateAdapter) {
            mEvaluateAdapter.releaseResources();
            mEvaluateAdapter = null;
        }
        // The adapter receives this view, the handler and the footer, so results and messages flow
        // back into this class.
        mEvaluateAdapter = new EvaluateAdapter(mContext, type, evaluateProduct, count, mGoodRate,
                mEveLuateToplabels, this, mHandler, moreFootView);
        mEvaluateListView.setAdapter(mEvaluateAdapter);

    }

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task instanceof ReviewListTask) {
            if (result.isSuccess()) {
                if (null != mEvaluateAdapter && !mEvaluateAdapter.isCancelled()) {
                    List<ReviewItem> reviewItems = (List<ReviewItem>) result.getData();
                    mEvaluateAdapter.onDataLoaded(true, reviewItems);
                    // The footer shows only when the returned page has at least one review.
                    if (reviewItems != null && reviewItems.size() > 0) {
                        moreFootView.setVisibility(VISIBLE);
                    } else {
                        moreFootView.setVisibility(GONE);
                    }
                }
            } else {
                if (null != mEvaluateAdapter && !mEvaluateAdapter.isCancelled()) {
                    mEvaluateAdapter.onDataLoaded(false, null);
                }
            }
        } else if (task instanceof UsefulVoteTask) {
            if (result.isSuccess()) {
                if (null != mEvaluateAdapter && !mEvaluateAdapter.isCancelled()) {
                    // The item index comes from the result's data type and is bounds-checked
                    // against likeStates before the state is expanded.
                    int index = result.getDataType();
                    if (index < mEvaluateAdapter.likeStates.size() && mEvaluateAdapter.likeStates.get(index) != null) {
                        mEvaluateAdapter.likeStates.get(index).setExpanded(true);
                        mEvaluateAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                String msg = result.getErrorMessage();
                // A failed vote shows its error message as a toast, but only when the message is
                // non-empty.
                if (msg != null && !"".equals(msg)) {
                    mContext.displayToast(msg);
                }
            }
        } else if (task instanceof UsefulReplyCountTask) {
            if (result.isSuccess()) {
                if (null != mEvaluateAdapter && !mEvaluateAdapter.isCancelled()) {
                    // The first value of the pair is the item index and the second is the reply
                    // count stored in that item's like state.
                    IntPair data = (IntPair) result.getData();
                    int index = data.first;
                    if (index < mEvaluateAdapter.likeStates.size() && mEvaluateAdapter.likeStates.get(index) != null) {
                        mEvaluateAdapter.likeStates.get(index).setCount(data.second);
                        mEvaluateAdapter.likeStates.get(index).setChecked(true);
                        mEvaluateAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (null != mEvaluateAdapter && !mEvaluateAdapter.isCancelled()) {
                    // On failure the index comes from the data type, and the item is marked as not
                    // loaded.
                    int index = result.getDataType();
                    if (index < mEvaluateAdapter.likeStates.size() && mEvaluateAdapter.likeStates.get(index) != null) {
                        mEvaluateAdapter.likeStates.get(index).setLoaded(false);
                        mEvaluateAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper, so messages from the adapter are handled on the UI thread whatever
     * thread sent them. arg1 carries an item position for messages 1 and 3.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (mEvaluateAdapter != null) {
                        mEvaluateAdapter.setItemStatus(msg.arg1, 268);
                        mEvaluateAdapter.replayVoice(msg.arg1);
                    }
                    break;
                case 3:
                    if (mEvaluateAdapter != null) {
                        mEvaluateAdapter.setItemStatus(msg.arg1, 266);
                    }
                    break;
                case MSG_CHANGE_ADAPTER_DATA:
                    int status = msg.arg1;
                    // Ignored until onLoadView has stored a review option.
                    if (mEvaluateProduct != null) {
                        changeAdapter(status, mEvaluateProduct);
                    }


                    break;
                default:
                    break;
            }
        }
    };

    /**
     * release runs before releaseResources. The field is then set to null so later onResult calls
     * and handler messages skip the adapter.
     */
    public void releasData() {
        if (null != mEvaluateAdapter) {
            mEvaluateAdapter.release();
            mEvaluateAdapter.releaseResources();
            mEvaluateAdapter = null;
        }
    }
}
