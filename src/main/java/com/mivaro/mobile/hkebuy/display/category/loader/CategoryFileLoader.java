/*
 * Reads category data bundled as app assets and turns it into CategoryBlock trees.
 * loadCategoryAsync shows the loading view, reads and parses an asset on a new thread, then posts
 * the CategoryList through a Handler so hideLoadingView and the callback run on the caller's
 * thread. Reading goes openAsset, then readStream, then a parser. Each step logs its failure and
 * passes on what it has, so callers get a possibly empty result rather than an exception.
 * loadHotCategories reads one fixed asset synchronously on the calling thread.
 */
package com.mivaro.mobile.hkebuy.display.category.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryBlock;
import com.mivaro.mobile.hkebuy.display.category.model.CategoryList;
import com.mivaro.mobile.hkebuy.display.category.data.CategoryJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFileLoader {
    // Parses the asset on a worker thread and delivers the result on the handler's thread.
    public static void loadCategoryAsync(final SuningActivity suningActivity, final LoadCallback loadCallback, final String assetName, final String categoryId) {
        suningActivity.showLoadingView();
        // The Handler binds to the looper of the thread calling loadCategoryAsync, so the call
        // must come from a thread with a Looper, normally the main one, where the loading view may
        // be touched.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                suningActivity.hideLoadingView();
                loadCallback.onResult((CategoryList) message.obj);
            }
        };
        new Thread() {
            @Override
            public void run() {
                // parseCategoryResult always returns a new CategoryList, so the callback gets a
                // non-null object even when reading or parsing failed.
                CategoryList result = CategoryFileLoader.loadCategoryFromAssets(suningActivity, assetName, categoryId);
                Message message = handler.obtainMessage();
                message.obj = result;
                handler.sendMessage(message);
            }
        }.start();
    }

    private static CategoryList loadCategoryFromAssets(Context context, String assetName, String categoryId) {
        return parseCategoryResult(readStream(openAsset(context, assetName)), categoryId);
    }

    private static InputStream openAsset(Context context, String assetName) {
        try {
            // On failure this logs and returns null; readStream then fails on the null stream
            // inside its own try, logs again and yields an empty string.
            return context.getAssets().open(assetName);
        } catch (Exception e) {
            SuningLog.e("CacheFileHelper", e);
            return null;
        }
    }

    private static String readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            SuningLog.e("CacheFileHelper", e);
        }
        // toString decodes with the platform's default charset; after a failure it holds only the
        // bytes read before it.
        return byteArrayOutputStream.toString();
    }

    private static CategoryList parseCategoryResult(String json, String categoryId) {
        CategoryList categoryList = new CategoryList();
        try {
            // items is assigned only when parsing succeeds; otherwise it keeps the value
            // CategoryList starts with.
            categoryList.items = CategoryJsonParser.parseCategoryList("rs", new JSONObject(json), categoryId);
        } catch (Exception e) {
            SuningLog.e("CacheFileHelper", e);
        }
        return categoryList;
    }

    public static List<CategoryBlock> loadHotCategories(SuningActivity suningActivity) {
        // Unlike loadCategoryAsync, this reads and parses on the calling thread.
        return parseHotCategories(readStream(openAsset(suningActivity, "hot_recommend_category.txt")));
    }

    private static List<CategoryBlock> parseHotCategories(String json) {
        int i = 0;
        List<CategoryBlock> blocks = new ArrayList<>();
        try {
            // Only the first sugGoods entry is read; if a level is missing, the exception goes to
            // the catch below and an empty list is returned.
            JSONArray skus = new JSONObject(json).optJSONArray("sugGoods").optJSONObject(0).optJSONArray("skus");
            if (skus != null) {
                int length = skus.length();
                while (i < length) {
                    JSONObject sku = skus.optJSONObject(i);
                    JSONArray childCatalog = sku.optJSONArray("childCatalog");
                    if (childCatalog != null) {
                        int childCount = childCatalog.length();
                        CategoryBlock categoryBlock = new CategoryBlock();
                        List<CategoryBlock> children = new ArrayList<>();
                        for (int j = 0; j < childCount; j++) {
                            CategoryBlock child = CategoryJsonParser.parseCategory(childCatalog.optJSONObject(j), false);
                            if (child != null) {
                                children.add(child);
                            }
                        }
                        // A sku whose children all parse to null adds no block, so every returned
                        // block has at least one child; its title is the sku's sugGoodsCode.
                        if (!children.isEmpty()) {
                            categoryBlock.title = sku.optString("sugGoodsCode");
                            categoryBlock.items = children;
                            blocks.add(categoryBlock);
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            SuningLog.e("CacheFileHelper", e);
        }
        return blocks;
    }

    public interface LoadCallback {
        void onResult(CategoryList categoryList);
    }
}
