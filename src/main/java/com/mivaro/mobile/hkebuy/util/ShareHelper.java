/*
 * Opens a share panel for text plus a link, with either an image URL or a bitmap. Each call resets
 * the helper's single SharePanel, enables custom actions, and adds "copy" and "more" buttons. It
 * then installs a listener that fills share parameters according to the chosen platform's name and
 * records click statistics, and finally shows the panel. shareText and shareImage differ only in
 * how the image is attached.
 */
package com.mivaro.mobile.hkebuy.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.share.ShareListener;
import com.mivaro.mobile.hkebuy.share.SharePanel;
import com.mivaro.mobile.statistics.StatisticsTools;

public class ShareHelper {
    /**
     * One panel per helper instance, reused and reconfigured by every share call.
     */
    public SharePanel sharePanel = new SharePanel();
    public void shareText(final Activity activity, final String text, final String url, final String imageUrl) {
        // Order matters: reset, enable custom actions, add the actions, set the listener, then
        // show.
        sharePanel.reset();
        sharePanel.setCustomActionsEnabled(true);
        addActions(activity,text,url);
        sharePanel.setShareListener(new ShareListener() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                // WhatsApp gets text and url joined into the text, with no separate link or image.
                if ("WhatsApp".equals(platform.getName())) {
                    StatisticsTools.setClickEvent("129010006");
                    shareParams.setText(text + url);
                } else if ("Facebook".equals(platform.getName())
                        || "FacebookMessenger".equals(platform.getName())
                        || "Wechat".equals(platform.getName())
                        || "WechatMoments".equals(platform.getName())) {
                    // These four platforms get text, link and image URL as separate parameters.
                    shareParams.setText(text);
                    shareParams.setUrl(url);
                    shareParams.setImageUrl(imageUrl);
                } else if ("Email".equals(platform.getName())) {
                    // Email gets text and url joined, plus the image, but no separate link.
                    shareParams.setText(text + url);
                    shareParams.setImageUrl(imageUrl);
                    StatisticsTools.setClickEvent("129010011");
                }
                // Facebook and Messenger events are recorded after their parameters are set.
                // Platform names not listed here get no parameters set by this listener.
                if ("Facebook".equals(platform.getName())) {
                    StatisticsTools.setClickEvent("129010007");
                } else if ("FacebookMessenger".equals(platform.getName())) {
                    StatisticsTools.setClickEvent("129010008");
                }
            }
        });
        sharePanel.show(activity);
    }

    public void shareImage(final Activity activity, final String text, final String url,
                           final Bitmap image){
        sharePanel.reset();
        sharePanel.setCustomActionsEnabled(true);
        addActions(activity,text,url);
        sharePanel.setShareListener(new ShareListener() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {
                if ("WhatsApp".equals(platform.getName())) {
                    StatisticsTools.setClickEvent("129010006");
                    shareParams.setText(text + url);
                } else if ("Facebook".equals(platform.getName())
                        || "FacebookMessenger".equals(platform.getName())
                        || "Wechat".equals(platform.getName())
                        || "WechatMoments".equals(platform.getName())) {
                    shareParams.setText(text);
                    shareParams.setUrl(url);
                    // Same routing as shareText, but the bitmap is attached as image data instead
                    // of an image URL.
                    shareParams.setImageData(image);
                } else if ("Email".equals(platform.getName())) {
                    shareParams.setText(text + url);
                    shareParams.setImageData(image);
                    StatisticsTools.setClickEvent("129010011");
                }
                if ("Facebook".equals(platform.getName())) {
                    StatisticsTools.setClickEvent("129010007");
                } else if ("FacebookMessenger".equals(platform.getName())) {
                    StatisticsTools.setClickEvent("129010008");
                }
            }
        });
        sharePanel.show(activity);
    }

    private void addActions(final Activity activity, final String text, final String url) {
        // Icons and labels are loaded from resources on every share call.
        Bitmap copyIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.copy);
        String copyMessage = activity.getString(R.string.hkebuy_copy);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取到手机系统服务
                ClipboardManager manager = (ClipboardManager) (activity.getSystemService(Context.CLIPBOARD_SERVICE));
                // Copies text and url joined with no separator, so "Look" and "u" become "Looku".
                manager.setText(text + url);
                StatisticsTools.setClickEvent("129010012");
                Toast.makeText(activity,R.string.hkebuy_yicopy,Toast.LENGTH_SHORT).show();
            }
        };
        sharePanel.addCustomAction(copyIcon,copyMessage,onClickListener);

        Bitmap moreIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.more);
        String moreMessage = activity.getString(R.string.ebuy_ticket_detail_more);
        View.OnClickListener onClickListener1 = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                StatisticsTools.setClickEvent("129010013");
                // Passes 1 and the joined text and url to StringUtil.share, with the last two
                // arguments null.
                StringUtil.share(activity,1,text + url,null,null);
            }
        };
        sharePanel.addCustomAction(moreIcon,moreMessage,onClickListener1);
    }
}
