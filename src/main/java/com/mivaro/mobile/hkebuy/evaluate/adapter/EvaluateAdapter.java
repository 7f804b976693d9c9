/*
 * Binds product reviews to list rows and pages them in from the network. Page requests go through
 * a reused ReviewListTask. Per-row useful counts, votes and page results all report to the one
 * result listener the caller supplies, and pages arrive back through onDataLoaded. As pages
 * arrive, each review is given the offset of its first picture in a flat list of every loaded
 * picture, and the picture viewer uses that offset as its start index. Voice clips play through
 * one shared player and are downloaded on a background pool when the local file is not ready; only
 * one voice icon animates at a time.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.model.EveLuateToplabel;
import com.mivaro.mobile.hkebuy.custom.pading.LoadMoreAdapter;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.BlockView;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.EvaImageSwitcherActivity;
import com.mivaro.mobile.hkebuy.review.EvaListRequestParam;
import com.mivaro.mobile.hkebuy.review.EvaluateImage;
import com.mivaro.mobile.hkebuy.review.ReviewImageSet;
import com.mivaro.mobile.hkebuy.review.ReviewItem;
import com.mivaro.mobile.hkebuy.review.ReviewOption;
import com.mivaro.mobile.hkebuy.review.ViewState;
import com.mivaro.mobile.hkebuy.review.net.ReviewListTask;
import com.mivaro.mobile.hkebuy.review.net.UsefulReplyCountTask;
import com.mivaro.mobile.hkebuy.review.net.UsefulVoteTask;
import com.mivaro.mobile.hkebuy.media.LocalMediaPlayer;
import com.mivaro.mobile.hkebuy.media.VoiceDownloadTask;
import com.mivaro.mobile.hkebuy.media.VoiceUtils;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 评价信息列表适配器
 */
public class EvaluateAdapter extends LoadMoreAdapter<ReviewItem> {

    /**
     * One ViewState per review, indexed by list position, holding the loaded, checked and expanded
     * flags and the useful count. getDataView fills it with pageSize entries when it is empty.
     */
    public List<ViewState> likeStates = new ArrayList<ViewState>();

    /**
     * 评论查询信息参数
     */
    private ReviewOption params;
    /**
     * 分页信息
     */
    private int pageCount = 0;
    /**
     * Holds the total review count passed to setPageSize, not the size of one page; likeStates is
     * sized from it.
     */
    private int pageSize = 0;
    /**
     * 父页面对的引用
     */
    SuningActivity activity;
    private ImageLoader imageLoader;
    /**
     * 查询评论类型
     */
    private String tabType;
    /**
     * 商品好评率
     */
    private double goodRate;
    /**
     * 评论标签
     */
    private List<EveLuateToplabel> topLabels = null;
    /**
     * 加载网络数据Task
     */
    private ReviewListTask listTask;
    /**
     * Shared by the list task, the count tasks and the vote tasks, so the caller's listener
     * receives all of their results.
     */
    private SuningNetTask.OnResultListener resultListener;

    /**
     * Runs voice downloads off the main thread, adding threads as needed.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * The voice icon currently animating, so that resetPlayingIcon can put it back to its still
     * image when playback ends or another item starts.
     */
    private ImageView playingView;
    /**
     * 播放音频下标
     */
    private int playingPosition = -1;
    /**
     * Created on first play and reused for every item.
     */
    private LocalMediaPlayer voicePlayer;
    /**
     * 已加载页码
     */
    private int loadedCount = -1;
    private View progressView;
    /**
     * Given to the top label adapters and to the voice downloads, which report back through it.
     */
    private Handler handler;

    /**
     * count is the total number of reviews, which setPageSize turns into a page count. star
     * becomes the good-rate percentage shown above the first row of the total tab.
     */
    public EvaluateAdapter(SuningActivity aty, String tabType, ReviewOption params, int count, double star,
                           List<EveLuateToplabel> topLabels, SuningNetTask.OnResultListener resultListener,
                           Handler handler, View progressView) {
        super(aty);
        this.params = params;
        this.activity = aty;
        this.tabType = tabType;
        this.goodRate = star;
        this.topLabels = topLabels;
        this.progressView = progressView;
        this.resultListener = resultListener;
        this.handler = handler;
        setPageSize(count);
        imageLoader = new ImageLoader(aty);
        listTask = new ReviewListTask();
        listTask.setOnResultListener(resultListener);
        likeStates = new ArrayList<ViewState>();
    }

    /**
     * Plays a local voice file and returns true. When the file is absent it returns false without
     * touching the player, so the caller can start a download instead. The completion listener
     * restores the still icon.
     */
    private boolean playVoice(String voiceFile) {
        if (VoiceUtils.fileExists(voiceFile)) {
            if (voicePlayer == null) {
                voicePlayer = new LocalMediaPlayer(activity);
            }
            voicePlayer.reset();
            voicePlayer.playFile(voiceFile);
            voicePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer vp) {
                    resetPlayingIcon();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Plays only when the item's imageWidth field holds 268, a status value also written by
     * setItemStatus and set to 267 after a download starts. Any other value returns false, and the
     * caller then starts a download.
     */
    private boolean playItemVoice(int position) {
        ReviewItem item = items.get(position);
        if (item.imageWidth == 268)
            return playVoice(item.localVoicePath);
        return false;
    }

    /**
     * Puts the last animated icon back to its still image; does nothing before any icon has
     * animated.
     */
    private void resetPlayingIcon() {
        if (playingView != null) {
            playingView.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.eva_voice_play3));
        }
    }

    /***
     * 下载指定页面评论内容
     * @param page
     */
    @Override
    public void loadPage(int page) {
        // Hides the progress view and sends the query for the page through the shared list task;
        // the results go to resultListener, not back to this method.
        progressView.setVisibility(View.GONE);
        listTask.setQuery(params, tabType, page);
        listTask.execute();
    }

    /**
     * Stores the total and derives the page count at ten reviews a page, rounding up: 25 reviews
     * give 3 pages, 30 give 3, and 0 gives 0.
     */
    public void setPageSize(int count) {
        this.pageSize = count;
        if (count % 10 == 0) {
            pageCount = count / 10;
        } else {
            pageCount = count / 10 + 1;
        }
    }

    /**
     * 重新播放评论语音
     *
     * @param position
     */
    public void replayVoice(int position) {
        // Replays only when position is still the item last tapped, so a download that finishes
        // after the user has tapped another item does not start its clip.
        if (position == playingPosition) {
            playVoice(items.get(position).localVoicePath);
        }
    }

    @Override
    public boolean hasMoreData() {
        // Reports more data while the current page is at most pageCount; with a pageCount of 3, a
        // current page of 3 still reports true and a page of 4 reports false.
        if (getPage() <= pageCount) {
            return true;
        }
        return false;
    }

    public boolean isAllLoaded() {
        return getDataCount() == getPage();
    }

    /**
     * Frees the image loader and the like states and leaves both null. The player is stopped and
     * dropped only if it is playing at that moment. getDataView hands the loader to its image
     * adapters, so call this only once rows are no longer bound.
     */
    public void releaseResources() {
        if (imageLoader != null) {
            imageLoader.destory();
            imageLoader = null;
        }
        if (likeStates != null) {
            likeStates.clear();
            likeStates = null;
        }
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
            voicePlayer = null;
        }
    }

    public void refresh() {
        // Drops the flat picture list so picture offsets are rebuilt from the first page, then
        // restarts paging.
        imageList = null;
        resetPage();
        loadMore();
    }

    /**
     * Maps V0 to V4 to their badges. Any other name, including null or empty, gives null, which
     * clears the badge beside the nickname. Bounds are set because setCompoundDrawables only draws
     * drawables that have explicit bounds.
     */
    private Drawable getLevelDrawable(String levelName) {
        Drawable drawable = null;
        if (hasText(levelName)) {
            if ("V0".equals(levelName)) {
                drawable = activity.getResources().getDrawable(R.drawable.evaluate_v0);
            } else if ("V1".equals(levelName)) {
                drawable = activity.getResources().getDrawable(R.drawable.evaluate_v1);
            } else if ("V2".equals(levelName)) {
                drawable = activity.getResources().getDrawable(R.drawable.evaluate_v2);
            } else if ("V3".equals(levelName)) {
                drawable = activity.getResources().getDrawable(R.drawable.evaluate_v3);
            } else if ("V4".equals(levelName)) {
                drawable = activity.getResources().getDrawable(R.drawable.evaluate_v4);
            }
        }
        if (drawable != null)
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void onDataLoaded(boolean noMore, List<ReviewItem> data) {
        // When the current page equals getDataCount(), the old items are cleared before the new
        // page is appended. Picture offsets are assigned before super appends the page, so
        // updateItemPositions still sees only the earlier items.
        int page = getPage();
        if (page == getDataCount()) {
            items.clear();
        }
        if (page > loadedCount) {
            loadedCount = page;
        }
        // loadedCount ends up as the current page, and on the picFlag tab it travels with the
        // picture viewer intent.
        loadedCount = getPage();
        updateItemPositions(data);
        super.onDataLoaded(noMore, data);
    }

    @Override
    public View getDataView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;
        //获取第position项要显示的item的数据
        final ReviewItem item = items.get(position);

        // A new row inflates the layout and looks up every child once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(
                    R.layout.activity_goodsdetail_evaluate_item_new, null);

            //图片上面得，总评下面得灰色分割线
            holder.middleLine = (ImageView) view.findViewById(R.id.middle_line2);

            //评论top标签
            holder.labelView = (BlockView) view.findViewById(R.id.goods_detial_eva_label_layout);

            //好评率
            holder.goodRateText = (TextView) view.findViewById(R.id.goodRate_tv);

            //总评内容TOP父布局
            holder.topLayout = (RelativeLayout) view.findViewById(R.id.total_evaluate_top_layout);

            //评论人姓名
            holder.nameText = (TextView) view.findViewById(R.id.evaluater_name_tv);

            //评论人vip图标
            holder.vipIcon = (ImageView) view.findViewById(R.id.iv_evaluater_vip);

            //评论人星级
            holder.ratingBar = (RatingBar) view.findViewById(R.id.evaluater_ratingBar);

            //有用
            holder.likeButton = (Button) view.findViewById(R.id.evaluate_satisfied_btn);

            //评论内容
            holder.contentText = (TextView) view.findViewById(R.id.evaluate_content_tv);

            //评论发布日期
            holder.timeText = (TextView) view.findViewById(R.id.evaluate_time_tv);

            //商品描述标签
            holder.supplierText = (TextView) view.findViewById(R.id.supplier_name_tv);

            //追评条目分割线
            holder.addLineText = (TextView) view.findViewById(R.id.addLineTv);

            //追评条目布局
            holder.additionalLayout = (LinearLayout) view.findViewById(R.id.additional_layout);
            //追评内容
            holder.additionalContent = (TextView) view.findViewById(R.id.additional_content_tv);
            //追评时间
            holder.additionalTime = (TextView) view.findViewById(R.id.additional_time_tv);

            //商家回复内容
            holder.responseLayout = (RelativeLayout) view.findViewById(R.id.shoper_response_layout);
            //商家回复用户名
            holder.responseUserName = (TextView) view.findViewById(R.id.shoper_user_name_tv);
            //商家回复用户评论内容
            holder.responseContent = (TextView) view.findViewById(R.id.response_content_tv);
            //最佳评论图标
            holder.bestIcon = (ImageView) view.findViewById(R.id.bestReivewIcon);

            //首次评论上一级父布局
            holder.mainLayout = (RelativeLayout) view.findViewById(R.id.main_content_layout);
            //首次评论图片
            holder.picGrid = (EbuyGridView) view.findViewById(R.id.gridView);
            //追评图片
            holder.addPicGrid = (EbuyGridView) view.findViewById(R.id.gridViewAdd);

            //语音图标
            holder.voiceIcon = (ImageView) view.findViewById(R.id.playVoiceIv);

            //视频父布局
            holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
            //视频截图
            holder.videoImage = (ImageView) view.findViewById(R.id.video_img);
            //视频播放按钮
            holder.videoPlayIcon = (ImageView) view.findViewById(R.id.video_play);
            //视频播放次数
            holder.videoCount = (TextView) view.findViewById(R.id.video_num);
            //视频播放时长
            holder.videoDuration = (TextView) view.findViewById(R.id.video_time);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the first row of the total tab carries the label block and good rate, and only when
        // labels exist. Other rows hide it explicitly because rows are recycled. The rate is
        // truncated, so 98.7 shows as 98%.
        if (position == 0 && "total".equals(tabType) && topLabels != null && topLabels.size() > 0) {
            holder.labelView.setMaxLine(2);
            holder.labelView.removeAllViews();
            holder.goodRateText.setText((int) goodRate + "%");
            TopLabelAdapter topLabelAdapter = new TopLabelAdapter(activity, topLabels, params.status, handler);
            holder.labelView.setAdapter(topLabelAdapter);
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.middleLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLayout.setVisibility(View.GONE);
            holder.middleLine.setVisibility(View.VISIBLE);
        }

        // Rows are recycled, so each optional part below is set explicitly on every bind.
        holder.bestIcon.setVisibility(View.GONE);
        holder.mainLayout.setVisibility(View.VISIBLE);

        if ("total".equals(tabType)) {
            if (params.status == -1 && item.best) {
                holder.bestIcon.setVisibility(View.GONE);
            } else {
                holder.bestIcon.setVisibility(View.GONE);
                holder.middleLine.setVisibility(View.VISIBLE);
            }
        }

        //评论伟方给出的商品总体评论评分
        if (item.qualityStar > 0) {
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(item.qualityStar);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }


        //评论人呢称
        if (hasText(item.nickName)) {
            holder.nameText.setText(item.nickName);
        } else {
            holder.nameText.setText(activity.getResources().getString(R.string.act_myebuy_evaluate_no_name));
        }
        // A null drawable clears any badge left over from a recycled row.
        holder.nameText.setCompoundDrawables(null, null, getLevelDrawable(item.levelName), null);

        //红钻评论人图标
        if (TextUtils.equals("true", item.vip)) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        //评论发布日志时间
        if (hasText(item.publishTime)) {
            // Keeps the first ten characters of publishTime; a non-empty value shorter than ten
            // throws StringIndexOutOfBoundsException.
            holder.timeText.setText(item.publishTime.substring(0, 10));
        } else {
            holder.timeText.setText("");
        }

        //首次评论内容
        if (hasText(item.content)) {
            // Line-break tags from the server become spaces.
            holder.contentText.setText(item.content.replace("<br/>", " "));
        } else {
            holder.contentText.setText("");
        }

        //商品描述
        if (hasText(item.characterDesc)) {
            holder.supplierText.setText(item.characterDesc);
        } else {
            holder.supplierText.setText("");
        }

        //判断该商品是否获取微直播视频，获取添加展示
        if (item.hasSmallVideo) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            // The screenshot path is appended to a fixed prefix, and the default drawable shows
            // while it loads.
            imageLoader.loadImage("http://v.img.pplive.cn/cp308" + item.screenShot, holder.videoImage,
                    R.drawable.video_default);

            //视频播放次数
            if (item.playNumber < 10000) {
                holder.videoCount.setText(item.playNumber + "次");
            } else {
                // Shown in units of ten thousand with one truncated decimal. Example: 12345 shows
                // "1.2万", 123456 shows "12.3万".
                holder.videoCount.setText((item.playNumber / 10000) + "." + (item.playNumber / 1000 % 10) + "万");
            }

            //视频播放时间
            holder.videoDuration.setText(item.duration + "秒");

            // Fills the playlist template with the item's channelWebId and fixed values for the
            // other parameters.
            final StringBuffer urlSb = new StringBuffer();
            urlSb.append("http://player.pptvyun.com/svc");
            urlSb.append("/m3u8player/pl/{channelwebid}.m3u8?ft={ft}&type={type}&nrate={nrate}&o={userid}");
            final String url = urlSb.toString()
                    .replace("{channelwebid}", item.channelWebId)  //视频id
                    .replace("{ft}", "2")
                    .replace("{type}", "phone.android.cloudplay")
                    .replace("{nrate}", "1500")
                    .replace("{userid}", "685");

            // Opens the stream in any installed app that handles video types. Without a network a
            // toast is shown instead, and if no app can handle the intent the tap does nothing.
            holder.videoPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.isNetworkAvailable()) {
                        // In the pre and sit environments the screenshot is reloaded before the
                        // video opens.
                        if ("pre".equals(SuningUrl.ENVIRONMENT) || "sit".equals(SuningUrl.ENVIRONMENT)) {
                            imageLoader.loadImage("http://v.img.pplive.cn/cp308" + item.screenShot, holder.videoImage,
                                    R.drawable.video_default);
                        }
                        try {
                            StatisticsTools.setClickEvent("1221227");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            intent.setDataAndType(uri, "video/*");
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else {
                        activity.displayToast(R.string.cannot_get_one_eva_content);
                    }
                }
            });

        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }

        //初始化图片adapter
        ImageGridAdapter imageAdapter = new ImageGridAdapter(activity, R.layout.eva_pic_list_item, new ReviewImageSet(item, false), holder.picGrid, imageLoader);
        // Both grids get new adapters on every bind, sharing the adapter's image loader.
        holder.picGrid.setAdapter(imageAdapter);

        //初始化追评图片adapter
        ImageGridAdapter addImageAdapter = new ImageGridAdapter(activity, R.layout.eva_pic_list_item, new ReviewImageSet(item, true), holder.addPicGrid, imageLoader);
        holder.addPicGrid.setAdapter(addImageAdapter);

        // picPosition is the item's offset in the flat picture list plus the tapped cell, so
        // offset 6 and cell 1 open entry 7 of imageList. On the picFlag tab the paging state and
        // the loaded items are passed along as well.
        holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long arg3) {
                // Nothing opens when the list holds no items, for example right after a clear.
                if (items.size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, EvaImageSwitcherActivity.class);
                intent.putExtra("mImageSwitcherInfo", new ReviewImageSet(item, true, imageList));
                if (tabType.equals("picFlag")) {
                    EvaListRequestParam mEvaListRequestParam = new EvaListRequestParam(loadedCount, pageCount, params, tabType, items);
                    intent.putExtra("mEvaListRequestParam", mEvaListRequestParam);
                }
                intent.putExtra("picPosition", items.get(position).videoCount + index);
                activity.startActivity(intent);
                SuningLog.i("EvalistAdapter", "click:" + items.get(position).videoCount + "_" + index);
            }
        });
        holder.addPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long arg3) {
                if (items.size() == 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(activity, EvaImageSwitcherActivity.class);
                intent.putExtra("mImageSwitcherInfo", new ReviewImageSet(item, true, imageList));
                if (tabType.equals("picFlag")) {
                    EvaListRequestParam mEvaListRequestParam = new EvaListRequestParam(loadedCount, pageCount, params, tabType, items);
                    intent.putExtra("mEvaListRequestParam", mEvaListRequestParam);
                }
                // Follow-up pictures come after the first-review ones, so imageCount is skipped:
                // offset 6, imageCount 2 and cell 0 give 8.
                intent.putExtra("picPosition", item.videoCount + item.imageCount + index);
                activity.startActivity(intent);
                SuningLog.i("EvalistAdapter", "click:" + items.get(position).videoCount + "_" + index);
            }
        });

        //追评显示
        if (hasText(item.againContent) && hasText(item.againPublishTime)) {
            holder.additionalTime.setText(item.againPublishTime + ":");
            holder.additionalContent.setText(item.againContent.replace("<br/>", " "));
            holder.addLineText.setVisibility(View.VISIBLE);
            holder.additionalLayout.setVisibility(View.VISIBLE);
        } else {
            holder.addLineText.setVisibility(View.GONE);
            holder.additionalLayout.setVisibility(View.GONE);
        }

        // The reply block needs both the reply content and the replier's name. The title format
        // that includes parentNickName is used only when the reviewer has a nickname.
        if (hasText(item.replyContent) && hasText(item.replyNickName)) {
            String replyTitle = "";
            if (hasText(item.nickName)) {
                replyTitle = MessageFormat.format(
                        activity.getResources().getString(R.string.act_myebuy_evaluate_reply_title2),
                        item.replyNickName, item.parentNickName);
            } else {
                replyTitle = MessageFormat.format(
                        activity.getResources().getString(R.string.act_myebuy_evaluate_reply_title),
                        item.replyNickName);
            }
            holder.responseUserName.setText(replyTitle);

            //商家回复用户评论内容
            holder.responseContent.setText(item.replyContent.replace("<br/>", " "));
            holder.responseLayout.setVisibility(View.VISIBLE);
        } else {
            holder.responseLayout.setVisibility(View.GONE);
        }

        //有用

        // 有用 状态默认初始化
        if (likeStates != null && likeStates.size() == 0) {
            // Built the first time any row binds, with one entry per review in the total count. A
            // position at or beyond pageSize gets the blank branch below and no count request.
            for (int i = 0; i < pageSize; i++) {
                likeStates.add(new ViewState());
            }
        }

        // The button stays disabled until the count for this position is known.
        holder.likeButton.setEnabled(false);
        if (likeStates != null && likeStates.size() > 0) {
            if ((position < likeStates.size()) && likeStates.get(position).isChecked()) {
                holder.likeButton.setEnabled(true);
                // An expanded state shows the fetched count plus one, with the highlighted icon
                // and color; a stored count of 4 shows 5.
                if (likeStates.get(position).isExpanded()) {
                    int count = likeStates.get(position).getCount() + 1;
                    holder.likeButton.setText(count + "");
                    Drawable topDrawable = activity.getResources().getDrawable(R.drawable.consult_up_on);

                    if (topDrawable != null) {
                        topDrawable
                                .setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        holder.likeButton.setCompoundDrawables(topDrawable, null, null, null);
                    }
                    holder.likeButton.setTextColor(activity.getResources().getColor(
                            R.color.pub_color_twenty_one));
                } else {
                    holder.likeButton.setText(likeStates.get(position).getCount() + "");
                    Drawable topDrawable = activity.getResources().getDrawable(R.drawable.consult_up);

                    if (topDrawable != null) {
                        topDrawable
                                .setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                        holder.likeButton.setCompoundDrawables(topDrawable, null, null, null);
                    }
                    holder.likeButton.setTextColor(activity.getResources().getColor(
                            R.color.evaluate_content_color));
                }
            } else {
                // While the count is not yet known the label is blank. One count request is made
                // per position and marked loaded at once, so rebinding does not repeat it; the
                // result goes to resultListener.
                holder.likeButton.setText(" ");
                if (position < likeStates.size() && !likeStates.get(position).isLoaded()) {
                    UsefulReplyCountTask countTask = new UsefulReplyCountTask();
                    countTask.setIds(position, item.reviewId);
                    countTask.setOnResultListener(resultListener);
                    countTask.execute();
                    likeStates.get(position).setLoaded(true);
                }
            }
        }

        // A new listener is set on every bind, carrying this row's position and item.
        holder.likeButton.setOnClickListener(new LikeClickListener(this, position, item));

        //语音
        if (!"".equals(item.voiceId)) {
            holder.voiceIcon.setVisibility(View.VISIBLE);
            holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1220709");
                    // Tapping the item already selected pauses it while it plays. When it is not
                    // playing, the tap restarts it and downloads the clip first if the local file
                    // is not ready. If no player exists yet, tapping the same item does nothing.
                    if (playingPosition == position) {
                        if (voicePlayer != null) {
                            if (voicePlayer.isPlaying()) {
                                resetPlayingIcon();
                                voicePlayer.pausePlayback();
                            } else {
                                startVoiceAnimation(holder.voiceIcon);
                                if (!playItemVoice(position)) {
                                    executor.execute(new VoiceDownloadTask(handler, position, item.voiceUrl, item.localVoicePath));
                                    item.imageWidth = 267;
                                }
                            }
                        }
                    } else {
                        // Tapping another item makes it the selected one. Its icon animates after
                        // the previous icon is reset, and its clip either plays or downloads. The
                        // download gets the handler and the position so its result can be routed
                        // back, and imageWidth is set to 267 meanwhile.
                        playingPosition = position;
                        startVoiceAnimation(holder.voiceIcon);
                        if (!playItemVoice(position)) {
                            executor.execute(new VoiceDownloadTask(handler, position, item.voiceUrl, item.localVoicePath));
                            item.imageWidth = 267;
                        }
                    }
                }
            });

        } else {
            holder.voiceIcon.setVisibility(View.GONE);
        }


        // The holder is stored on every bind so that recycled rows can find it.
        view.setTag(holder);
        return view;
    }

    /**
     * Caches a row's child views so a recycled row skips the view lookups; getDataView stores it
     * as the row's tag.
     */
    private static class ViewHolder {
        TextView nameText;//评论人姓名
        ImageView vipIcon;//评论人vip图标
        RatingBar ratingBar;//评论显示得额你星级
        Button likeButton;//评论人有用按钮

        TextView contentText;//评论人评论内容
        TextView timeText;//评论人评论内容发布时间
        TextView supplierText; //标签

        TextView addLineText;//追加评论分割线
        LinearLayout additionalLayout;//追加评论条目布局
        TextView additionalContent;//追加评论内容
        TextView additionalTime;//追加评论时间

        RelativeLayout responseLayout;//商家回复内容父布局
        TextView responseUserName;//商家回复内容人用户名
        TextView responseContent;//商家回复内容

        RelativeLayout topLayout;//评论商品得标签父布局
        TextView goodRateText;//商品得好评率
        BlockView labelView;//评论商品得标签

        ImageView bestIcon;//最佳评论图标
        RelativeLayout mainLayout;//评论内容父布局
        EbuyGridView picGrid;//评论人评论内容附带图片
        EbuyGridView addPicGrid;//追加评论附带图片

        ImageView voiceIcon;//评论音频图标
        ImageView middleLine;//灰色分割线

        RelativeLayout videoLayout;//视频父布局
        ImageView videoPlayIcon;//视频播放按钮
        ImageView videoImage; //视频截图
        TextView videoCount;//视频播放次数
        TextView videoDuration;//视频播放时间
    }

    /**
     * 发送 有用最佳网络请求
     *
     * @param position
     * @param replyId
     */
    final void requestConsult(int position, int replyId) {
        // Sends a useful vote for replyId. The position goes along so that the result, delivered
        // to resultListener, can be matched to its row. Both like listeners call this.
        UsefulVoteTask voteTask = new UsefulVoteTask();
        voteTask.setReviewVote(replyId, position);
        voteTask.setOnResultListener(resultListener);
        voteTask.execute();
    }

    /**
     * Only one icon animates at a time because the previous one is reset first. The cast requires
     * eva_voice_play to be an animation drawable.
     */
    private void startVoiceAnimation(ImageView voiceIcon) {
        resetPlayingIcon();
        voiceIcon.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.eva_voice_play));
        playingView = voiceIcon;
        AnimationDrawable anim = (AnimationDrawable) voiceIcon.getDrawable();
        anim.start();
    }

    /**
     * Null and empty give false; whitespace counts as text.
     */
    private boolean hasText(String str) {
        if (str != null && !"".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * Switches to a new query with a fresh list task and empty like states, so counts from the old
     * query are not shown. The states are refilled on the next bind.
     */
    public void setParams(ReviewOption params) {
        this.params = params;
        listTask = new ReviewListTask();
        listTask.setOnResultListener(this.resultListener);
        likeStates = new ArrayList<ViewState>();
    }

    /**
     * Writes a status into the item's imageWidth field, the value playItemVoice checks before
     * playing.
     */
    public void setItemStatus(int index, int status) {
        items.get(index).imageWidth = status;
    }


    /**
     * Stores in each new review's videoCount the index of its first picture in imageList, and
     * appends its shareItems there. The first new item starts where the last existing item ends,
     * and each later one where the previous new one ends. Example: a last existing item at 4 with
     * 2 pictures gives the first new item 6; if that one has 3 pictures, the next gets 9. Null
     * data changes nothing.
     */
    private List<ReviewItem> updateItemPositions(List<ReviewItem> data) {
        if (imageList == null) {
            imageList = new ArrayList<EvaluateImage>();
        }
        int count = data == null ? 0 : data.size();
        for (int i = 0; i < count; i++) {
            int pos = 0;
            int preCount = items.size();
            if (i == 0) {
                if (preCount == 0) {
                    pos = 0;
                } else {
                    pos = getItemEndPosition(items.get(preCount - 1));
                }
            } else {
                pos = getItemEndPosition(data.get(i - 1));
            }
            data.get(i).videoCount = pos;
            SuningLog.i("EvalistAdapter", "update" + i + "_" + pos);
            //当前条目如果存在“图片”或者“获取视频”，则添加到imageList中
            if (data.get(i).shareItems != null) {
                imageList.addAll(data.get(i).shareItems);
            }
        }
        return data;
    }

    /**
     * Every loaded review's pictures in list order. The videoCount offsets index into this list,
     * and it is handed to the picture viewer.
     */
    private ArrayList<EvaluateImage> imageList;

    /**
     * A review's end offset is its start offset in videoCount plus its shareItems count, with null
     * shareItems counted as 0.
     */
    private int getItemEndPosition(ReviewItem item) {
        int count = 0;
        if (item.shareItems != null) {
            count += item.shareItems.size();
        }
        count += item.videoCount;
        return count;
    }
}
