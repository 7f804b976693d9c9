/*
 * A LinearLayout holding one pull-up-loading review list for a single tab of the review page;
 * currIndex picks the adapter's review type and the empty-list message. The adapter is built
 * lazily by onLoadViewListener, once after construction or clearFlag. Label changes from
 * changeLabel or handler message 258 reset the current adapter's parameters and refresh it instead
 * of building a new one. The view serves as the result listener and handler for each
 * EvaluateAdapter, so list pages, useful votes and reply counts return through onResult and update
 * the adapter's items and likeStates.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 评价页--某一个列表view
 *
 */
public class EvaluateOneView extends LinearLayout implements SuningNetTask.OnResultListener {
    private SuningActivity mContext;
    private PullUpLoadListView mEvaluateListView;
    /**
     * Tab index fixed at construction; values 0 to 5 map to adapter types in setListAdapter, and
     * any other value creates no adapter.
     */
    private int currIndex = 0;
    /**
     * True until the first adapter is built; clearFlag sets it again so the next
     * onLoadViewListener rebuilds.
     */
    private boolean isFirstLoad = true;
    /**
     * Request option shared with the adapter; changeAdapter overwrites its status and type.
     */
    private ReviewOption mEvaluateProduct;

    /**
     * Total review count, used as the adapter's count when no label filter applies.
     */
    private int evaNumber = 0;

    /**
     * Labels indexed by option.status or clickType, giving each label's name and count.
     */
    private List<EveLuateToplabel> mEveLuateToplabels = null;
    private double mGoodRate;

    private EvaluateAdapter mEvaluateAdapter;

    /**
     * Best reviews that tab 0 places at the top of a loaded batch in onResult.
     */
    private List<ReviewItem> mBestReviewList;

    /**
     * @param currIndex               当前加载view index
     * @param mBestReviewList         综合数据 置顶最佳
     */
    public EvaluateOneView(SuningActivity context, int currIndex, List<EveLuateToplabel> mEveLuateToplabels, double mGoodRate, ReviewOption evaluateProduct, int evaNumber,
                           List<ReviewItem> mBestReviewList) {
        super(context);
        this.mContext = context;
        this.currIndex = currIndex;
        this.mEveLuateToplabels = mEveLuateToplabels;
        this.mGoodRate = mGoodRate;
        this.mEvaluateProduct = evaluateProduct;
        this.evaNumber = evaNumber;
        this.mBestReviewList = mBestReviewList;

        // The layout is added as a full-size child before init, since init looks up the list
        // inside it.
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mEvaluateView = mLayoutInflater.inflate(R.layout.goods_evaluate_list, null);
        this.addView(mEvaluateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        init();

    }

    /**
     * 根据tab 不同，改变数据
     */
    private void changeAdapterData(ReviewOption option, int eveCount) {
        // Keeps the existing adapter, swaps in the option and count, then reloads; unlike
        // creatNewAdapter no new adapter is made.
        mEvaluateAdapter.setParams(option);
        mEvaluateAdapter.setPageSize(eveCount);
        mEvaluateAdapter.refresh();
        mEvaluateAdapter.notifyDataSetChanged();

    }

    private void setListAdapter(int position, ReviewOption option) {
        // For tab 0 a status other than -1 filters by the label at that index, e.g. status 2 uses
        // label 2's name and count; status -1 or a null option uses evaNumber. Other tabs ignore
        // labels.
        switch (position) {
            case 0:// 综合
                // -1表示全部标签，不筛选，即操作标签TAB
                if (null != option && option.status != -1) {
                    option.type = mEveLuateToplabels.get(option.status).getLabelName();
                    creatNewAdapter(option, mEveLuateToplabels.get(option.status).getLabelCount(), "total");
                } else {
                    creatNewAdapter(option, evaNumber, "total");
                }

                break;
            case 1:// 好评
                creatNewAdapter(option, evaNumber, "good");
                break;
            case 2:// 普通
                creatNewAdapter(option, evaNumber, "normal");
                break;

            case 3:// 差评
                creatNewAdapter(option, evaNumber, "bad");
                break;
            case 4:// 有图
                creatNewAdapter(option, evaNumber, "picFlag");
                break;
            case 5:// 追加
                creatNewAdapter(option, evaNumber, "again");
                break;
            default:
                break;
        }
    }

    public void changeAdapter(int clickType, ReviewOption option) {
        // Any value other than -1 indexes mEveLuateToplabels, so it must be a valid position in
        // that list.
        if (clickType != -1) {// 不是第一个默认标签，则添加标签
            option.status = clickType;
            option.type = mEveLuateToplabels.get(clickType).getLabelName();
            changeAdapterData(option, mEveLuateToplabels.get(clickType).getLabelCount());
        } else {
            option.status = clickType;// 第一个默认标签 setClick=-1
            option.type = "";
            changeAdapterData(option, evaNumber);
        }
    }

    public void changeLabel(int clickType) {
        if (null != this.mEvaluateProduct) {
            changeAdapter(clickType, mEvaluateProduct);
        }
    }

    /**
     * 清理状态
     */
    public void clearFlag() {
        isFirstLoad = true;
    }

    /**
     * 生成新的 Adapter
     */
    public void creatNewAdapter(ReviewOption option, int evaNumber, String evaType) {
        // The old adapter's resources are released before it is replaced so they do not outlive
        // it.
        if (null != mEvaluateAdapter) {
            mEvaluateAdapter.releaseResources();
            mEvaluateAdapter = null;
        }
        // The new adapter receives this view as its result listener and mHandler for item
        // messages.
        mEvaluateAdapter = new EvaluateAdapter(mContext, evaType, option, evaNumber, mGoodRate, mEveLuateToplabels, this, mHandler, null);
        mEvaluateListView.setAdapter(mEvaluateAdapter);
    }

    public void init() {
        mEvaluateListView = (PullUpLoadListView) this.findViewById(R.id.goodsDetailInfoList);
        mEvaluateListView.getListView().setScrollbarFadingEnabled(true);


        // 设置提示文字
        if (currIndex == 0) {
            SpannableString text = new SpannableString(mContext.getResources().getString(R.string.eval_no_data_total));
            // Enlarges the first eight characters by 1.3 times, so the message string must be at
            // least eight characters long.
            text.setSpan(new RelativeSizeSpan(1.3f), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mEvaluateListView.setEmptyMessage(text);
        } else if (currIndex == 3) {
            mEvaluateListView.setEmptyMessage(R.string.eval_no_data_lack);
            mEvaluateListView.setEmptyIcon(R.drawable.chaping);
        } else {
            mEvaluateListView.setEmptyMessage(R.string.eval_no_data);
        }
    }

    public void onLoadViewListener() {
        // Only the first call builds the adapter; if mEvaluateProduct is null the flag stays true
        // so a later call can try again.
        if (isFirstLoad) {
            if (null != mEvaluateProduct) {
                setListAdapter(currIndex, mEvaluateProduct);
                isFirstLoad = false;
            }
        }
    }

    /**
     * Bound to the main looper, so adapter updates run on the UI thread whatever thread sends the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 3 sets status 266 on item arg1, message 1 sets 268 and replays that
                // item's voice, and message 258 applies label arg1.
                case 3:
                    if (null != mEvaluateAdapter) {
                        mEvaluateAdapter.setItemStatus(msg.arg1, 266);
                    }

                    break;
                case 258:
                    if (null != mEvaluateProduct) {
                        changeAdapter(msg.arg1, mEvaluateProduct);
                    }
                    break;
                case 1:
                    if (null != mEvaluateAdapter) {
                        mEvaluateAdapter.setItemStatus(msg.arg1, 268);
                        mEvaluateAdapter.replayVoice(msg.arg1);
                    }
                    break;

            }
        }
    };

    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task instanceof ReviewListTask) {
            // Results for a cancelled adapter, or arriving after releasData cleared it, are
            // ignored.
            if (result.isSuccess() && mEvaluateAdapter != null && !mEvaluateAdapter.isCancelled()) {

                List<ReviewItem> items = (List<ReviewItem>) result.getData();
                // 加载完成后面插入综合数据
                if (mEvaluateAdapter != null && mEvaluateAdapter.isAllLoaded() && currIndex == 0 && mBestReviewList != null) {
                    int count = mBestReviewList == null ? 0 : mBestReviewList.size();
                    for (int i = 0; i < count; i++) {
                        items.add(i, mBestReviewList.get(i));
                    }
                }

                mEvaluateAdapter.onDataLoaded(true, items);

            } else if (mEvaluateAdapter != null && !mEvaluateAdapter.isCancelled()) {

                mEvaluateAdapter.onDataLoaded(false, null);
            }

        } else if (task instanceof UsefulVoteTask) {// 有用投票

            if (result.isSuccess()) {
                if (mEvaluateAdapter != null && !mEvaluateAdapter.isCancelled()) {
                    // The vote's item position comes from getDataType; the bound check skips
                    // positions beyond likeStates.
                    int position = result.getDataType();
                    if (position < mEvaluateAdapter.likeStates.size() && mEvaluateAdapter.likeStates.get(position) != null) {
                        mEvaluateAdapter.likeStates.get(position).setExpanded(true);
                        mEvaluateAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                // A failed vote shows its error message when non-empty, whatever the adapter's
                // state.
                String errorMessage = result.getErrorMessage();
                if (errorMessage != null && !"".equals(errorMessage)) {
                    mContext.displayToast(errorMessage);
                }
            }
        } else if (task instanceof UsefulReplyCountTask) {// 有用回复 投票处理


            if (result.isSuccess() && mEvaluateAdapter != null && !mEvaluateAdapter.isCancelled()) {

                // first is the item position and second its new count, and the item is then marked
                // checked.
                IntPair data = (IntPair) result.getData();
                int position = data.first;
                if (position < mEvaluateAdapter.likeStates.size() && mEvaluateAdapter.likeStates.get(position) != null) {
                    mEvaluateAdapter.likeStates.get(position).setCount(data.second);
                    mEvaluateAdapter.likeStates.get(position).setChecked(true);
                    mEvaluateAdapter.notifyDataSetChanged();
                }
            } else if (mEvaluateAdapter != null && !mEvaluateAdapter.isCancelled()) {

                // On failure the position comes from getDataType and the item's loaded flag is
                // cleared.
                int position = result.getDataType();
                if (position < mEvaluateAdapter.likeStates.size() && mEvaluateAdapter.likeStates.get(position) != null) {
                    mEvaluateAdapter.likeStates.get(position).setLoaded(false);
                    mEvaluateAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    public void releasData() {
        // Calls both release methods. creatNewAdapter calls only releaseResources.
        if (mEvaluateAdapter != null) {
            mEvaluateAdapter.release();
            mEvaluateAdapter.releaseResources();
            mEvaluateAdapter = null;
        }
    }

}
