/*
 * Puts a remotely loaded image behind a given LinearLayout as its background, taking the image URL
 * from switch configuration. loadSwitchConfig reads the stored "ssconfig3" and "ssconfig4" values.
 * saveSwitchConfig stores a JSON switch response under "ssconfig1" to "ssconfig4", persists it,
 * and loads the banner from the new URL.
 */
package com.mivaro.mobile.hkebuy.display.search.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.switchs.util.SwitchConfigManager;

import org.json.JSONObject;

public class SearchBannerLoader {
    private Context context;
    private LinearLayout layout;

    public SearchBannerLoader(Context context, LinearLayout layout) {
        new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                if (suningNetTask.getId() == 3145736) {
                    saveSwitchConfig((JSONObject) suningNetResult.getData());
                }
            }
        };
        this.context = context;
        this.layout = layout;
    }

    public void loadSwitchConfig() {
        // The banner loads only while "ssconfig3" is non-empty; its value is not otherwise used,
        // and "ssconfig4" supplies the URL.
        if (!TextUtils.isEmpty(SearchViewUtil.getSwitchValue("ssconfig3"))) {
            loadBanner(SearchViewUtil.getSwitchValue("ssconfig4"));
        }
    }

    private void saveSwitchConfig(JSONObject switchJson) {
        if (switchJson != null) {
            SwitchConfigManager manager = SwitchConfigManager.getInstance(SuningApplication.getInstance());
            // Each "switchnameN" field is stored as "ssconfigN"; optString stores a missing field
            // as "".
            manager.putString("ssconfig1", switchJson.optString("switchname1"));
            manager.putString("ssconfig2", switchJson.optString("switchname2"));
            manager.putString("ssconfig3", switchJson.optString("switchname3"));
            String url = switchJson.optString("switchname4");
            manager.putString("ssconfig4", url);
            // The values are persisted so a later loadSwitchConfig reads them back.
            manager.saveSwitchConfigPreference();
            loadBanner(url);
        }
    }

    public void loadBanner(String url) {
        // An empty URL loads nothing and leaves the current background.
        if (!TextUtils.isEmpty(url)) {
            LoadListener listener = new LoadListener() {
                @Override
                public void onLoadCompleted(View view, ImageInfo imgInfo) {
                    // Runs when the image loader reports completion; a null or recycled bitmap
                    // leaves the layout's background unchanged.
                    if (imgInfo.getBitmap() != null) {
                        Bitmap bitmap = imgInfo.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                }
            };
            Meteor.with(context).loadImage(url, listener);
        }
    }
}
