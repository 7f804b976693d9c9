/*
 * Draws the search result header: a back button, a scan button, a list switch, and either plain
 * input text or a horizontal row of keyword chips built from a SearchSuggestion list.
 * setAdapterData stores the list and rebuilds the row through showWordList, which turns each
 * adapter item into a tagged, clickable chip. Tapping a chip either removes its word from that
 * same list or starts a new search with the other words. Deletions, like back, input and switch
 * taps, are forwarded to the HeadClickListener set through setOnHeadClickListener.
 */
package com.mivaro.mobile.hkebuy.display.newsearch.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.display.search.model.SearchSuggestion;
import com.mivaro.mobile.hkebuy.display.search.util.SearchUtils;
import com.mivaro.mobile.hkebuy.display.search.adapter.SearchWordAdapter;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.util.List;

/**
 * 类NewSearchHeadView的实现描述：全局头部
 *
 *  嵌入热词和热词区域
 */
public class NewSearchHeadView extends FrameLayout implements View.OnClickListener{


    private HorizontalScrollView mScrollView;
    private LinearLayout mContentLayout;
    private ImageView mSwitchList;
    private ImageView mImgSoftList;

    /**
     * setAdapterData stores the caller's list object itself, so chip taps remove entries from the
     * caller's list.
     */
    private List<SearchSuggestion> mSearchList;
    /**
     * Reset to null by setAdapterData, so the next showWordList builds a fresh adapter for the new
     * list.
     */
    private SearchWordAdapter mAdapter;

    private HeadClickListener mListener;
    private Context mContext;

    private TextView mTvInputEdit;

    public LinearLayout mLayoutNav;

    public NewSearchHeadView(Context context) {
        super(context);
        init(context);
    }

    public NewSearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewSearchHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_new_search_result_title, this);
        initView();
    }

    private void initView(){
        mTvInputEdit = (TextView) findViewById(R.id.tv_new_search_result_edit_text);
        mLayoutNav = (LinearLayout) findViewById(R.id.layout_new_search_result_title);
        mScrollView = (HorizontalScrollView) findViewById(R.id.new_search_horizontal_view_search_result);
        mContentLayout = (LinearLayout) findViewById(R.id.layout_new_search_content_words);
        ImageView mImgCapture = (ImageView) findViewById(R.id.img_new_search_result_capture);
        findViewById(R.id.layout_new_search_result_edit_input).setOnClickListener(this);
        findViewById(R.id.img_new_search_result_back).setOnClickListener(this);
        mSwitchList = (ImageView) findViewById(R.id.img_new_search_switch_list);
        mImgSoftList = (ImageView) findViewById(R.id.img_new_search_soft_switch_list);
        mContentLayout.setOnClickListener(this);
        mSwitchList.setOnClickListener(this);
        mImgCapture.setOnClickListener(this);

        showCapture();

    }

    private void showCapture(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_new_search_result_back:
                if(mListener != null){
                    mListener.onBackClick();
                }
                break;

            case R.id.img_new_search_result_capture:
                ActivityNavigator navigator = new ActivityNavigator(mContext);
                navigator.openCaptureScan(true);
                StatisticsTools.setClickEvent("840799");
                break;

            case R.id.layout_new_search_result_edit_input:
                if(mListener != null){
                    mListener.onInputClick();
                }
                break;

            case R.id.img_new_search_switch_list:
                if(mListener != null){
                    // The selected state flips only when a listener is set, and it is toggled
                    // before onSwitchClick is called.
                    if(mSwitchList.isSelected()){
                        changeListState(false);
                    }else{
                        changeListState(true);
                    }
                    mListener.onSwitchClick();
                }
                break;

            case R.id.layout_new_search_content_words:
                if(mListener != null){
                    mListener.onInputClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The switch icon's selected state is the only record of this flag in the class;
     * setImgSwitchEnable copies it to the second icon.
     */
    public void changeListState(boolean listState){
        mSwitchList.setSelected(listState);
    }


    /**
     * Replaces the list and drops the old adapter; a null or empty list shows the plain input text
     * instead of chips.
     */
    public void setAdapterData(List<SearchSuggestion> searchSuggestionList){
        mSearchList = searchSuggestionList;
        mAdapter = null;
        showWordList();
    }

    public void showWordList(){
        // All chips are removed first, so every call rebuilds the row from scratch.
        mContentLayout.removeAllViews();
        if (mSearchList == null || mSearchList.isEmpty()) {
            mTvInputEdit.setVisibility(VISIBLE);
            mScrollView.setVisibility(GONE);
        } else {
            mTvInputEdit.setVisibility(GONE);
            mScrollView.setVisibility(VISIBLE);

            // The adapter is created once per list; later rebuilds take their item count from it.
            if(mAdapter == null){
                mAdapter = new SearchWordAdapter(mContext, mSearchList);
            }
            int itemCount = mAdapter.getCount();
            for(int i = 0; i < itemCount; i++){
                View view = mAdapter.getView(i, null, null);
                // Each chip is tagged with its index so mWordClickListener can find its
                // suggestion: for example, the third chip carries tag 2, so a tap on it works on
                // mSearchList.get(2).
                view.setTag(i);
                view.setOnClickListener(mWordClickListener);
                mContentLayout.addView(view);
            }
            // Posted so the scroll runs after the new chips have been laid out, and the row ends
            // at its rightmost chip; scrolling at once would use the old content width.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }

    }


    OnClickListener mWordClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            // Tags are indexes from the last rebuild; the guard drops a tap whose index no longer
            // fits the list, such as tag 3 on a list of size 3.
            if (mSearchList == null || mSearchList.isEmpty() || position >= mSearchList.size()) {
                return;
            }
            // When findItemExcluding returns an item, the tapped word is removed here. Otherwise,
            // if joinKeywordsExcluding gives non-empty text, a new search starts with that text
            // and the list is left unchanged. If neither holds, the word is simply removed.
            if (SearchUtils.findItemExcluding(mSearchList, position) != null) {
                SearchSuggestion suggestion = mSearchList.get(position);
                mSearchList.remove(suggestion);
                // Rebuilt before the listener is called, so the chips already match the shortened
                // list.
                showWordList();

                // An emptied list is reported as all deleted with the second flag false; otherwise
                // the second flag comes from idDeleteCi on the removed suggestion.
                if(mSearchList.isEmpty()){
                    if(mListener != null){
                        mListener.onWordDeleted(true, false);
                    }
                }else{

                    if(mListener != null){
                        mListener.onWordDeleted(false, idDeleteCi(suggestion));
                    }
                }
            } else if (!TextUtils.isEmpty(SearchUtils.joinKeywordsExcluding(mSearchList, position))) { // 删除并搜索
                SearchUtils.startSearchResult(mContext, SearchUtils.joinKeywordsExcluding(mSearchList, position), "ds");
            } else { // 只删除
                SearchSuggestion suggestion = mSearchList.get(position);
                mSearchList.remove(suggestion);
                showWordList();
                if(mSearchList.isEmpty()){
                    if(mListener != null){
                        mListener.onWordDeleted(true, false);
                    }
                }else{

                    if(mListener != null){
                        mListener.onWordDeleted(false, idDeleteCi(suggestion));
                    }
                }
            }
        }
    };

    /**
     * True only for a non-null suggestion whose subText is non-empty.
     */
    private boolean idDeleteCi(SearchSuggestion suggestion){
        if(suggestion != null){
            if(!TextUtils.isEmpty(suggestion.subText)){
                return true;
            }
        }
        return false;
    }

    /**
     * Shows exactly one of the two icons; when the switch is hidden, the second icon takes over
     * its selected state so both display the same state.
     */
    public void setImgSwitchEnable(boolean isSwitch){
        if (isSwitch) {
            mSwitchList.setVisibility(View.VISIBLE);
            mImgSoftList.setVisibility(View.GONE);
        } else {
            mSwitchList.setVisibility(View.GONE);
            if (mSwitchList.isSelected()) {
                mImgSoftList.setSelected(true);
            } else {
                mImgSoftList.setSelected(false);
            }
            mImgSoftList.setVisibility(View.VISIBLE);
        }
    }

    public void setOnHeadClickListener(HeadClickListener listener){
        mListener = listener;
    }

    public interface HeadClickListener{
        void onBackClick();
        void onInputClick();
        void onSwitchClick();
        /**
         * isAllDeleted is true when the last chip was removed; the second flag is idDeleteCi of
         * the removed word.
         */
        void onWordDeleted(boolean isAllDeleted,boolean isNeedDetete);
    }

}
