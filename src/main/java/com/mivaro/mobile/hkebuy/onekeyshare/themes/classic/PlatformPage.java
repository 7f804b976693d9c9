/*
 * Shows a dialog listing the enabled share platforms, followed by the app's own items when those
 * are enabled. Choosing a platform fills share parameters through the inherited configurePlatform
 * and createShareParams and sends their text and URL as plain text. The text goes straight to the
 * platform's app when PLATFORMS gives a package, or through a chooser when it gives null. If no
 * activity takes the intent, the action listener, when present, gets an error for action 9.
 */
package com.mivaro.mobile.hkebuy.onekeyshare.themes.classic;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.share.ShareItem;
import com.mivaro.mobile.hkebuy.share.ShareProxyActivity;
import com.mivaro.mobile.hkebuy.share.ShareTheme;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * The page of the classic theme: the platforms, then (when enabled) the app's own actions. A
 * platform gets the parameters the share listener fills in, sent as text to the platform's app
 * (Email to any mail app); a missing app is reported to the action listener as an error.
 */
public class PlatformPage extends ShareProxyActivity {

    /** Platform names, as the share listeners know them, and the apps that take their shares. */
    static final String[][] PLATFORMS = {{"WhatsApp", "com.whatsapp"}, {"Facebook", "com.facebook.katana"},
            {"FacebookMessenger", "com.facebook.orca"}, {"Wechat", "com.tencent.mm"},
            {"WechatMoments", "com.tencent.mm"}, {"Email", null}};

    private static final int ACTION_SHARE = 9;

    public PlatformPage(ShareTheme theme) {
        super(theme);
    }

    public void show(final Context context) {
        final List<Platform> platforms = new ArrayList<Platform>();
        final List<String> titles = new ArrayList<String>();
        // Titles list the platforms first and the items after them, so a tapped index below
        // platforms.size() is a platform. With 4 platforms and 2 items, index 5 is items.get(1).
        for (String[] platform : PLATFORMS) {
            Platform plat = new Platform(platform[0]);
            if (isPlatformEnabled(plat)) {
                platforms.add(plat);
                titles.add(platform[0]);
            }
        }
        final ArrayList<ShareItem> items = isEnabled() ? getShareItems() : new ArrayList<ShareItem>();
        for (ShareItem item : items) {
            titles.add(item.title);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_share_title)
                .setItems(titles.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < platforms.size()) {
                            share(context, platforms.get(which));
                        } else {
                            ShareItem item = items.get(which - platforms.size());
                            // The item's listener receives the dialog's list view as the clicked
                            // view.
                            item.clickListener.onClick(((AlertDialog) dialog).getListView());
                        }
                    }
                })
                .show();
    }

    private void share(Context context, Platform platform) {
        configurePlatform(platform);
        Platform.ShareParams params = createShareParams(platform);
        // The URL is appended after a space. A null text gives the URL alone, and no parameters
        // give an empty text.
        String text = params == null ? "" : params.getText();
        if (params != null && !TextUtils.isEmpty(params.getUrl())) {
            text = (text == null ? "" : text + " ") + params.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        String packageName = packageOf(platform.getName());
        if (packageName != null) {
            send.setPackage(packageName);
        } else {
            // Without a package, as for Email, any app that takes plain text may answer; the user
            // picks one in a chooser titled with the platform name.
            send = Intent.createChooser(send, platform.getName());
        }
        PlatformActionListener listener = getActionListener();
        try {
            context.startActivity(send);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, ACTION_SHARE, e);
            }
        }
    }

    /**
     * Returns the package of the first row with this name, or null for a row without a package or
     * for an unknown name.
     */
    static String packageOf(String name) {
        for (String[] platform : PLATFORMS) {
            if (platform[0].equals(name)) {
                return platform[1];
            }
        }
        return null;
    }
}
