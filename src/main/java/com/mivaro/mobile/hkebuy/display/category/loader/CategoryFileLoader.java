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
    public static void loadCategoryAsync(final SuningActivity suningActivity, final LoadCallback loadCallback, final String str, final String str2) {
        suningActivity.showLoadingView();
        // The Handler binds to the calling thread's Looper, so this must be called from a Looper
        // thread such as the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // The loading view is hidden before the callback runs, even when the result has no
                // items.
                suningActivity.hideLoadingView();
                loadCallback.onResult((CategoryList) message.obj);
            }
        };
        new Thread() {
            @Override
            public void run() {
                CategoryList result = CategoryFileLoader.loadCategoryFromAssets(suningActivity, str, str2);
                Message obtainMessage = handler.obtainMessage();
                obtainMessage.obj = result;
                handler.sendMessage(obtainMessage);
            }
        }.start();
    }

    private static CategoryList loadCategoryFromAssets(Context context, String str, String str2) {
        // A missing or malformed asset does not throw here. Each step logs its failure and the
        // caller still gets a CategoryList.
        return parseCategoryResult(readStream(openAsset(context, str)), str2);
    }

    private static InputStream openAsset(Context context, String str) {
        try {
            return context.getAssets().open(str);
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
                // Any error here, including a null stream from openAsset, is logged, and whatever
                // was read so far is returned.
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
        // toString decodes the bytes with the platform default charset.
        return byteArrayOutputStream.toString();
    }

    private static CategoryList parseCategoryResult(String str, String str2) {
        CategoryList categoryList = new CategoryList();
        try {
            // On a parse failure, items keeps whatever value CategoryList gave it.
            categoryList.items = CategoryJsonParser.parseCategoryList("rs", new JSONObject(str), str2);
        } catch (Exception e) {
            SuningLog.e("CacheFileHelper", e);
        }
        return categoryList;
    }

    public static List<CategoryBlock> loadHotCategories(SuningActivity suningActivity) {
        return parseHotCategories(readStream(openAsset(suningActivity, "hot_recommend_category.txt")));
    }

    private static List<CategoryBlock> parseHotCategories(String str) {
        int i = 0;
        List<CategoryBlock> arrayList = new ArrayList<>();
        try {
            // A missing level up to the first "sugGoods" entry throws and is caught, giving an
            // empty list. Only "skus" may be absent without an exception.
            JSONArray optJSONArray = new JSONObject(str).optJSONArray("sugGoods").optJSONObject(0).optJSONArray("skus");
            if (optJSONArray != null) {
                int length = optJSONArray.length();
                while (i < length) {
                    JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                    JSONArray optJSONArray2 = optJSONObject.optJSONArray("childCatalog");
                    // Entries without "childCatalog", or whose children all fail to parse, are
                    // dropped.
                    if (optJSONArray2 != null) {
                        int length2 = optJSONArray2.length();
                        CategoryBlock categoryBlock = new CategoryBlock();
                        List<CategoryBlock> arrayList2 = new ArrayList<>();
                        for (int i2 = 0; i2 < length2; i2++) {
                            CategoryBlock child = CategoryJsonParser.parseCategory(optJSONArray2.optJSONObject(i2), false);
                            if (child != null) {
                                arrayList2.add(child);
                            }
                        }
                        if (!arrayList2.isEmpty()) {
                            // The block's name is taken from "sugGoodsCode".
                            categoryBlock.title = optJSONObject.optString("sugGoodsCode");
                            categoryBlock.items = arrayList2;
                            arrayList.add(categoryBlock);
                        }
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            // An exception part-way through stops the scan, but blocks collected before it are
            // still returned.
            SuningLog.e("CacheFileHelper", e);
        }
        return arrayList;
    }

    public interface LoadCallback {
        void onResult(CategoryList categoryList);
    }
}
