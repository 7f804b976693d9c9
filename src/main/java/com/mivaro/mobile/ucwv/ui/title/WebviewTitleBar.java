package com.mivaro.mobile.ucwv.ui.title;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ucwv.R;

/**
 * 自定义WebView大标题栏：包含title、background、left(back、close)、right（menu、unreadReminder）
 * 1、titleImg、titleText 需要展示的图片或者title
 * 2、按钮样式 分为black、white两种display
 */
public class WebviewTitleBar extends RelativeLayout{
    private TextView mTitle;
    private ImageView mTitleImg;
    private ImageView mBtnBack;
    public ImageView mBtnMenu;
    private TextView mBtnClose;
    private ImageView mUnreadReminder;
    private TextView mUnreadMsgNum;
    private View mTitleView;
    private boolean isShowClose=true;//默认允许显示关闭按钮

    public WebviewTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitleView = LayoutInflater.from(getContext()).inflate(R.layout.ucwv_view_webview_title, null);
        addView(mTitleView);
        initView();
    }
    /**
     * 初始化View
     *
     */
    private void initView(){
        mTitle = (TextView) findViewById(R.id.title);
        mTitleImg = (ImageView) findViewById(R.id.title_img);
        mBtnBack = (ImageView) findViewById(R.id.btn_back);
        mBtnClose = (TextView) findViewById(R.id.btn_close);
        mBtnMenu = (ImageView) findViewById(R.id.btn_menu);
        mUnreadReminder = (ImageView) findViewById(R.id.unread_reminder);
        mUnreadMsgNum = (TextView) findViewById(R.id.txt_ucwv_msg_num);
    }
    /**
     * 按 scaledDensity 将尺寸换算为像素值
     *
     */
    public static int pt2sp(Context context,float value) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (value * scale + 0.5f);
    }
    /**
     * 控制关闭按钮是否可以展示
     *
     */
    public void enableShowClose(Boolean param){
        isShowClose=param;
    }

    /**
     * 隐藏默认back按钮
     */
    public void hideBack() {
        mBtnBack.setVisibility(View.GONE);
    }

    /**
     * 隐藏默认close按钮
     */
    public void hideClose(){
        mBtnClose.setVisibility(View.GONE);
    }

    /**
     * 隐藏menu按钮
     */
    public void hideMenu(){
        mBtnMenu.setVisibility(View.GONE);
    }

    /**
     * bind back
     */
    public void setBackListener(OnClickListener listener){
        mBtnBack.setOnClickListener(listener);
    }

    /**
     * bind close
     */
    public void setCloseListener(OnClickListener listener){
        mBtnClose.setOnClickListener(listener);
    }

    /**
     * bind menu
     */
    public void setMenuListener(OnClickListener listener){
        mBtnMenu.setOnClickListener(listener);
    }

    /**
     * 显示未读消息提醒
     */
    public void setURNumVisibility(int visibility, String tag){
        mUnreadMsgNum.setText(tag);
        if(!TextUtils.isEmpty(tag)){
            mUnreadMsgNum.setVisibility(View.VISIBLE);
        }
        mUnreadReminder.setVisibility(View.GONE);
    }

    /**
     * 显示未读消息红点提醒
     */
    public void setURVisibility(int visibility){
        mUnreadReminder.setVisibility(visibility);
        mUnreadMsgNum.setVisibility(View.GONE);
    }
    /**
     * 将所有按钮更换为黑色
     */
    public void showBlackStyle(){
        mBtnBack.setImageResource(R.drawable.ucwv_btn_back);
        mBtnMenu.setImageResource(R.drawable.ucwv_androidy);
        mBtnClose.setTextColor(getResources().getColor(R.color.text_black));
    }

    /**
     * 显示close按钮
     */
    public void showClose(){
        if(isShowClose){
            mBtnClose.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示标题栏：图片优先于文字展示，再设置背景色与按钮样式
     *
     */
    public void showTitle(TitleInfo titleInfo){

        //设置title样式，图片优先展示
        if (!TextUtils.isEmpty(titleInfo.titleImgAndroid) || !TextUtils.isEmpty(titleInfo.titleImg)){
            if (!TextUtils.isEmpty(titleInfo.titleImgAndroid)){
                showTitleImg(titleInfo.titleImgAndroid);
            }else{
                showTitleImg(titleInfo.titleImg);
            }
        }else{
            showTitleTxt(titleInfo.titleText,titleInfo.titleFontSize,titleInfo.titleFontColor);
        }
        // Set background-color
        if(!TextUtils.isEmpty(titleInfo.backgroundColor)){
            mTitleView.setBackgroundColor(Color.parseColor(titleInfo.backgroundColor));
        }else{
            if(Build.VERSION.SDK_INT >= 16){
                mTitleView.setBackground(getResources().getDrawable(R.drawable.bg_title_new));
            }else{
                mTitleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_new));
            }
        }
        //Set titleIconStyle
        if(titleInfo.iconStyle==1){
            showWhiteStyle();
        }else{
            showBlackStyle();
        }
    }

    /**
     * 显示title by img
     */
    public void showTitleImg(String url){
        if(TextUtils.isEmpty(url))return;//加个空判断吧
        mTitleImg.setVisibility(VISIBLE);
        mTitle.setVisibility(GONE);
        Meteor.with(getContext()).loadImage(url,mTitleImg);
    }

    /**
     * 显示title by txt  using reset
     *
     */
    public void showTitleTxt(String title){
        showTitleTxt( title,0,null);
    }

    /**
     * 将所有按钮更换为白色
     */
    public void showWhiteStyle(){
        mBtnBack.setImageResource(R.drawable.ucwv_btn_back_whitee);
        mBtnMenu.setImageResource(R.drawable.ucwv_androidy_white);
        mBtnClose.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 显示title by txt [ meta ]
     *  如果没有fontsize默认设置21
     */
    public void showTitleTxt(String titleStr, int fontSize, String fontColor){
        if(TextUtils.isEmpty(titleStr))return;//加个空判断吧
        mTitleImg.setVisibility(GONE);
        mTitle.setVisibility(VISIBLE);
        this.mTitle.setText(titleStr);
        //设置title fontsize
        if(fontSize != 0){
            mTitle.setTextSize((int) (fontSize / 1.83));
        }else{
            mTitle.setTextSize(21);
        }
        if(!TextUtils.isEmpty(fontColor)){
            mTitle.setTextColor(Color.parseColor(fontColor));
        }else{
            mTitle.setTextColor(getResources().getColor(R.color.pub_color_eight));
        }
        //设置底色等
        if(Build.VERSION.SDK_INT >= 16){
            mTitleView.setBackground(getResources().getDrawable(R.drawable.bg_title_new));
        }else{
            mTitleView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_title_new));
        }
        showBlackStyle();
    }
}
