/*
 * Feeds a paged list of question-and-answer entries into ConsultNewView and lets the user vote
 * each answer up or down. loadPage sends a ConsultListTask for the requested page. onResult
 * receives that task's reply as well as the vote tasks' replies; it hands loaded pages to
 * onDataLoaded, switches the empty layout, and sends the user to login on error code 256.
 * getDataView binds each row and attaches the vote listeners, which send a ConsultSatisfactionTask
 * and raise the shown count locally before any reply arrives.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.custom.pading.LoadMoreAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.ConsultNewView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.ProductOneBasicInfoActivity;
import com.mivaro.mobile.hkebuy.review.ConsultItem;
import com.mivaro.mobile.hkebuy.review.net.ConsultListTask;
import com.mivaro.mobile.hkebuy.review.net.ConsultSatisfactionTask;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 商品详情页问大家
 *
 */
public class ConsultListAdapter extends LoadMoreAdapter<ConsultItem> implements SuningNetTask.OnResultListener {

    private ProductOneBasicInfoActivity activity;
    /**
     * One task is reused for every page request, with this adapter as its result listener.
     */
    private ConsultListTask task;
    private ConsultNewView consultView;
    /**
     * Value reported by the last successful list reply; hasMoreData compares it against the page
     * number.
     */
    private int dataType;
    private String modelType, partNumber, vendorId;
    private boolean isBook;

    public ConsultListAdapter(ProductOneBasicInfoActivity activity, String modelType,
                              String partNumber, boolean isBook, String vendorId, ConsultNewView consultView) {
        super(activity);
        this.activity = activity;
        this.modelType = modelType;
        this.partNumber = partNumber;
        this.isBook = isBook;
        this.vendorId = vendorId;
        this.consultView = consultView;
        task = new ConsultListTask();
        task.setOnResultListener(this);
    }

    @Override
    public void loadPage(int page) {
        // The query value "0000000000" is sent as an empty part number. The field itself is
        // overwritten, so later pages send the empty value too.
        if ("0000000000".equals(partNumber)) {
            partNumber = "";
        }
        task.setConsultQuery(partNumber, String.valueOf(isBook), modelType, vendorId, String.valueOf(page));
        task.execute();
    }

    @Override
    public boolean hasMoreData() {
        // More pages are reported while the current page number does not exceed dataType. With
        // dataType 3, getPage values 1 to 3 report more data and 4 does not.
        return getPage() <= dataType;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        if (task instanceof ConsultListTask) {
            if (result.isSuccess()) {
                // dataType is stored before the cancel check, so it updates even when the loaded
                // page is then dropped.
                dataType = result.getDataType();
                if (isCancelled()) {
                    return;
                }
                consultView.setEmptyLayoutShow(false);
                List<ConsultItem> data = (List<ConsultItem>) result.getData();
                onDataLoaded(true, data);
            } else {
                // Error 256 only opens login and 257 only shows the empty layout; neither reports
                // the failed load through onDataLoaded. Any other code does report it, unless the
                // adapter is cancelled.
                switch (result.getErrorCode()) {
                    case 256:
                        activity.gotoLogin();
                        break;
                    case 257:
                        consultView.setEmptyLayoutShow(true);
                        break;
                    default:
                        if (isCancelled()) {
                            return;
                        }
                        consultView.setEmptyLayoutShow(true);
                        onDataLoaded(false, null);
                        break;
                }
            }
        } else if (task instanceof ConsultSatisfactionTask) {
            // A vote reply matters only when it fails with code 256, which opens login. A failed
            // vote with any other code leaves the locally incremented count in place.
            if (!result.isSuccess()) {
                if (result.getErrorCode() == 256) {
                    activity.gotoLogin();
                }
            }

        }
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        final ConsultItem item = items.get(position);
        ConsultViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.consult_list_item, null);
            holder = new ConsultViewHolder();
            holder.nickTv = (TextView) convertView.findViewById(R.id.usernick_tv);
            holder.consultTimeTv = (TextView) convertView.findViewById(R.id.consult_time_tv);
            holder.consultTv = (TextView) convertView.findViewById(R.id.consult_tv);
            holder.answerTv = (TextView) convertView.findViewById(R.id.answer_tv);
            holder.shopNameTv = (TextView)convertView.findViewById(R.id.shopName);
            holder.satisfyNumTv = (TextView)convertView.findViewById(R.id.satisfyNum);
            holder.unsatisfyNumTv = (TextView)convertView.findViewById(R.id.unsatisfyNum);
            holder.satisfyIcon = (ImageView)convertView.findViewById(R.id.satisfyIv);
            holder.unsatisfyIcon = (ImageView)convertView.findViewById(R.id.unsatisfyIv);
            holder.satisfyLayout = (LinearLayout)convertView.findViewById(R.id.satisfyLL);
            holder.unsatisfyLayout = (LinearLayout)convertView.findViewById(R.id.unsatisfyLL);
            convertView.setTag(holder);
        } else {
            holder = (ConsultViewHolder) convertView.getTag();
        }
        // Only the literal text "null" hides the shop name; any other value, including an empty
        // string, is shown.
        if (!"null".equals(item.shopName)) {
            holder.shopNameTv.setVisibility(View.VISIBLE);
            holder.shopNameTv.setText(item.shopName);
        } else {
            holder.shopNameTv.setVisibility(View.GONE);
        }
        holder.nickTv.setText(item.nick);
        String time = item.time;
        // Keeps the text before the first space, so a value like "D T" shows only "D". A null or
        // empty value becomes an empty string.
        if (time != null && !TextUtils.isEmpty(time)) {
            time = time.split(" ")[0];
        } else {
            time = "";
        }
        holder.consultTimeTv.setText(time);
        String consult = item.consult;
        String answer = item.answer;
        // Percent-escapes are decoded before the HTML is parsed, so "%3Cb%3Ex%3C%2Fb%3E" becomes
        // <b>x</b> and shows a bold x.
        try {
            holder.consultTv.setText(Html.fromHtml(URLDecoder.decode(consult, "UTF-8")));
            holder.answerTv.setText(Html.fromHtml(URLDecoder.decode(answer, "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            SuningLog.e(this, e);
        }

        final String satisfyCount = item.satisfyCount;
        final String unsatisfyCount = item.unsatisfyCount;

        holder.satisfyNumTv.setText(formatCount(satisfyCount));
        holder.unsatisfyNumTv.setText(formatCount(unsatisfyCount));
        final String consultId = item.consultId;
        if("".equals(satisfyCount.substring(0,1))){
            holder.satisfyIcon.setBackgroundResource(R.drawable.consult_up_on);
        }else{
            holder.satisfyIcon.setBackgroundResource(R.drawable.consult_up);
        }
        if("".equals(unsatisfyCount.substring(0,1))){
            holder.unsatisfyIcon.setBackgroundResource(R.drawable.consult_down_on);
        }else{
            holder.unsatisfyIcon.setBackgroundResource(R.drawable.consult_down);
        }
        // position is copied to a final local so the click listeners can write the incremented
        // count back into the item at that row.
        final int itemPosition = position;
        holder.satisfyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voting requires network and a login. Without network a toast is shown; without
                // login the login screen opens and no vote is sent.
                if(!activity.isNetworkAvailable3()){
                    activity.displayToast(activity.getResources().getString(R.string.network_withoutnet));
                    return;
                }
                if(!activity.isLogin()){
                    activity.gotoLogin();
                }else{
                    // A vote proceeds only when DateUtil.isClickWithin30s returns false; otherwise
                    // the tap does nothing.
                    if(!DateUtil.isClickWithin30s()){
                        StatisticsTools.setClickEvent("");
                        // The request is sent and the displayed count is raised by one at once,
                        // without waiting for the reply. The count is parsed from the value
                        // captured when this row was bound, so "4" becomes "5", and
                        // notifyDataSetChanged rebinds the row with it.
                        voteConsult(consultId,"true");
                        int count;
                        if("".equals(satisfyCount.substring(0,1))){
                            count = Integer.parseInt(satisfyCount.substring(1));
                        }else{
                            count = Integer.parseInt(satisfyCount);
                        }
                        count+=1;
                        items.get(itemPosition).satisfyCount = ""+String.valueOf(count);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        holder.unsatisfyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!activity.isNetworkAvailable3()){
                    activity.displayToast(activity.getResources().getString(R.string.network_withoutnet));
                    return;
                }
                if(!activity.isLogin()){
                    activity.gotoLogin();
                }else{
                    if(!DateUtil.isClickWithin30s()){
                        StatisticsTools.setClickEvent("");
                        // Same flow as the satisfied vote, but it sends "false" and raises the
                        // unsatisfied count.
                        voteConsult(consultId,"false");
                        int count;
                        if("".equals(unsatisfyCount.substring(0,1))){
                            count = Integer.parseInt(unsatisfyCount.substring(1));
                        }else{
                            count = Integer.parseInt(unsatisfyCount);
                        }
                        count+=1;
                        items.get(itemPosition).unsatisfyCount = ""+String.valueOf(count);
                        notifyDataSetChanged();
                    }
                }
            }
        });
        return convertView;
    }

    static class ConsultViewHolder {
        private TextView nickTv, consultTimeTv, consultTv, answerTv,shopNameTv,satisfyNumTv,unsatisfyNumTv;
        private ImageView satisfyIcon,unsatisfyIcon;
        private LinearLayout satisfyLayout,unsatisfyLayout;
    }

    /**
     * Wraps the count in the left_bracket and bracket string resources; if those are the two
     * parentheses, "12" becomes "(12)". Expects a non-empty string, since substring(0,1) throws on
     * an empty one.
     */
    private String formatCount(String content) {

        String result = content;
        if("".equals(content.substring(0,1))){
            result = content.substring(1);
        }
        return activity.getResources().getString(R.string.left_bracket)+result+
                activity.getResources().getString(R.string.bracket);
    }

    /**
     * 商品详情页问大家-投票
     *
     * @param consultId
     * @param isStatisfaction
     */
    private void voteConsult(String consultId, String isStatisfaction) {
        // Each vote uses a new task with this adapter as listener, so its reply arrives in
        // onResult through the ConsultSatisfactionTask branch.
        ConsultSatisfactionTask voteTask = new ConsultSatisfactionTask();
        voteTask.setSatisfactionParams(consultId, String.valueOf(isBook), isStatisfaction);
        voteTask.setOnResultListener(this);
        voteTask.execute();
    }
}
