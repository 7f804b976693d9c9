/*
 * Shows product images from the launching intent in a full-screen pager, with a page counter and a
 * save action. onCreate binds the views, reads the image list and start page, then builds the
 * pager, so the adapter and counter only see the list once it has been read. Tapping a photo
 * closes the screen. Long-pressing opens a dialog that uses the same click listener as the
 * on-screen save button. Saving first asks for storage write permission, then reloads the current
 * page's image as a bitmap and writes it as a PNG. On API 29 and later the PNG goes through
 * MediaStore; on older releases it goes to a Photo folder on external storage. A FileCallback
 * reports the outcome as a toast.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ShareDialog;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.commodity.home.model.ImageUrlInfo;
import com.mivaro.mobile.hkebuy.util.FileCallback;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.barcode.CaptureActivity;
import com.mivaro.mobile.statistics.StatisticsData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CommodityImageActivity extends SuningActivity {
    /** ViewPager */
    private ViewPager viewPager;
    /**
     * Parcelable list read from the "imageUrl" extra. It stays null when the intent has no extras;
     * the adapter then reports zero pages and the counter is left unset.
     */
    private List<ImageUrlInfo> imageUrls; // 所有大图地址
    /**
     * Start page from the "position" extra, defaulting to 0. It is only used to pick the first
     * pager item and the first counter text.
     */
    private int currentIndex = 0; // 当前位置
    private TextView countText; // 页码文字
    /**
     * Created on the first long press and reused after that, so it stays null until a photo has
     * been long-pressed.
     */
    private ShareDialog imageMenu;// 保存图片弹窗

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.act_mp_picture_page_name);
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        // Reuses the base page data and overrides the page name and layers. Layer 4 is the title
        // with every "-" turned into "/", so a title "a-b-c" becomes "a/b/c".
        StatisticsData pageStatisticsData = super.getPageStatisticsData();
        String pageName = getStatisticsTitle();
        pageStatisticsData.setPageName(pageName);
        String ssID = pageName.replaceAll("-", "/");
        pageStatisticsData.setLayer1("10008");
        pageStatisticsData.setLayer3("null/null");
        pageStatisticsData.setLayer4(ssID);
        return pageStatisticsData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commodity_image_layout);
        setSatelliteMenuVisible(false);
        // Order matters: the views must exist before initViewPager writes the counter, and
        // readIntentExtras must fill imageUrls before the adapter is attached.
        initViews();
        readIntentExtras();
        initViewPager();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_commodity_big);
        countText = (TextView) findViewById(R.id.tv_image_count);
        findViewById(R.id.iv_commodity_save_picture_bt)
                .setOnClickListener(clickListener);
    }

    private void initViewPager() {
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new PageListener());
        // The counter for the start page is written directly below rather than left to the page
        // listener.
        viewPager.setCurrentItem(currentIndex);
        // 设置页码
        updatePageCount(currentIndex);
    }

    /**
     * 读取Intent传来的参数
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentIndex = extras.getInt("position", 0);
            // May be null when the extra is missing; getCount and updatePageCount both handle
            // null.
            imageUrls = extras.getParcelableArrayList("imageUrl");
        }
    }

    /**
     * ViewPager适配器
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is its inflated item layout, so the object from instantiateItem is the
            // view to remove, and isViewFromObject compares by identity.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Inflated with a null parent and then added to the container by hand.
            View view = LayoutInflater.from(CommodityImageActivity.this)
                    .inflate(R.layout.commodity_new_image_item_layout, null);
            PhotoView photoView = (PhotoView) view
                    .findViewById(R.id.pview_image_item);
            String imageUrl = imageUrls.get(position).getImageUrl();
            // A blank URL gets the placeholder scaled CENTER_INSIDE. A real URL loads
            // asynchronously through Meteor with the same placeholder and FIT_CENTER scaling.
            if (!TextUtils.isEmpty(imageUrl)) {
                Meteor.with(CommodityImageActivity.this).loadImage(imageUrl,
                        photoView, R.drawable.default_backgroud);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            } else {
                photoView.setImageResource(R.drawable.default_backgroud);
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            container.addView(view);
            photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap anywhere on the photo closes the viewer.
                    CommodityImageActivity.this.finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (imageMenu == null) {
                        // The dialog receives clickListener, so any clicks it forwards go through
                        // the same switch as the on-screen save button.
                        imageMenu = new ShareDialog(CommodityImageActivity.this, clickListener);
                    }
                    imageMenu.show();
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 保存当前图片
     */
    private void saveCurrentImage() {
        // Saves the image on the page currently shown. The list must be non-null
        // and non-empty here, or get throws.
        final String imageUrl = imageUrls.get(viewPager.getCurrentItem()).getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image is fetched again by URL instead of being read from the page's view, and
            // the listener then chooses between saving and an error toast.
            Meteor.with(this).loadImage(imageUrl, new LoadListener() {

                @Override
                public void onLoadCompleted(View view, ImageInfo imageInfo) {
                    Bitmap thumbnail = null;
                    // Only a non-null bitmap from the loader is saved; a failed load or a missing
                    // bitmap shows the error toast.
                    if (imageInfo != null && imageInfo.getBitmap() != null
                            && imageInfo.getBitmap() instanceof Bitmap) {
                        Bitmap bitmap = imageInfo.getBitmap();
                        thumbnail = bitmap;
                    }
                    if (thumbnail != null) {
                        // The image URL itself is passed as the file name. On API 29 and later a
                        // timestamp and ".png" are appended to it; otherwise ".png" is appended
                        // and the path is checked to stay under the Photo folder.
                        saveBitmap(imageUrl, thumbnail);
                        if (imageMenu != null && imageMenu.isShowing()) {
                            // Closes the dialog once writing has been started, in case the save
                            // was launched from it.
                            imageMenu.dismiss();
                        }
                    } else {
                        displayToast(getString(R.string.act_goods_detail_save_pic_error));
                    }
                }
            });
        } else {
            displayToast(getString(R.string.act_goods_detail_save_pic_error));
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            updatePageCount(pos);
        }

    }

    private void updatePageCount(int pos) {
        if (imageUrls != null) {
            // Shows the 1-based page, the separator string and the total. Page index 2 of 5 images
            // reads "3", then the separator, then "5".
            countText.setText((pos + 1)
                    + getString(R.string.act_commodity_big_image_xie)
                    + imageUrls.size());
        }

    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_save_picture_to_sd:
            case R.id.iv_commodity_save_picture_bt:
                // Both save triggers first request WRITE_EXTERNAL_STORAGE with request code 12306.
                // UIRejectPolicy and UIConfig supply the explanation texts shown on rejection.
                getPermissionService()
                        .executePermissionRequest(
                                new PermissionRequest(CommodityImageActivity.this)
                                        .requestCode(12306)
                                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                                        .withRejectPolicy(new UIRejectPolicy())
                                        .withUIConfig(new UIConfig().
                                                withRejectExplain(R.string.hkebuy_permisson_storage)
                                                .withRejectExplainCompletely(R.string.hkebuy_permisson_storage_reject))
                                        .callBack(new PermissionCallBack() {
                                            @Override
                                            public void onPermissionResult(PermissionResult result) {
                                                // Only a GRANTED result saves; any other result code
                                                // shows the permission-failed toast.
                                                if(result.resultCode == PermissionResult.GRANTED){
                                                    saveCurrentImage();
                                                } else {
                                                    ToastUtil.showToast(R.string.hkebuy_permisson_save_image_failed);
                                                }
                                            }
                                        }));
                break;
            case R.id.btn_picture_cancal:
                imageMenu.dismiss();
                break;
            default:
                break;
            }
        }
    };

    private void saveBitmap(final String fileName, final Bitmap bitmap) {
        // The target folder is "Photo" under the external storage root. On API 29 and later only
        // its last segment is used, as the folder name below DCIM.
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo";
        // needScan is true, so the pre-29 path asks the media scanner to index the new file.
        saveBitmapToFile(this, path, fileName,
                bitmap, true, new FileCallback() {
                    @Override
                    public void onSuccess(File f) {
                        displayToast(getResources().getString(R.string.act_goods_detail_save_pic_success));
                    }

                    @Override
                    public void onFailure(IOException e) {
                        displayToast(getResources().getString(R.string.act_goods_detail_save_pic_error));
                    }

                    @Override
                    public void onStart() {
                        // onStart is called when the folder cannot be created, when MediaStore
                        // returns no URI, or when the URI maps to no file path; here it shows the
                        // save-failed message.
                        displayToast(getResources().getString(R.string.act_goods_detail_save_pic_fail));
                    }
        });
    }

    public void saveBitmapToFile(Activity activity, String savePath,
                                 String fileName, Bitmap bitmap, boolean needScan, final FileCallback callback)  {
        // SDK_INT above 28 means API 29 and later, where MediaStore.Images.Media.RELATIVE_PATH
        // exists; older releases write the file directly.
        if (Build.VERSION.SDK_INT > 28) {
            saveBitmapToMediaStore(activity, savePath, fileName, bitmap, needScan, callback);
        } else {
            File dir = new File(savePath);
            // Continues when the folder already exists or can be created; otherwise only onStart
            // fires.
            if ((dir.exists() && dir.isDirectory()) || dir.mkdirs()) {
                try {
                    final File imageFile = new File(dir + "/" + fileName + ".png");
                    // Rejects names whose ".." segments resolve outside the folder. The
                    // IOException goes to onFailure like any write error.
                    if (!isInsideDirectory(dir, imageFile)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }
                    if (!imageFile.getParentFile().exists()) {
                        if (imageFile.getParentFile().mkdirs()) {
                            SuningLog.d("", "creat is success");
                        }
                    }
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    //此处需增加更新媒体库（图库相册中打开可见）
                    if (needScan) {
                        // The scan broadcast makes the new file visible to gallery apps.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(imageFile));
                        sendBroadcast(intent);
                    }
                    // Every callback is posted to the UI thread, so the toasts run there whichever
                    // thread calls this method.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onSuccess(imageFile);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
        }
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve "." and ".." segments and symbolic links before the
            // comparison.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending a separator stops a sibling prefix from matching. With base "/s/Photo",
            // "/s/Photos/x" fails while "/s/Photo/x" passes.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // A path that cannot be made canonical counts as outside the folder.
            return false;
        }
    }

    private static void saveBitmapToMediaStore(final Activity activity, final String savePath,
                                               String fileName, Bitmap bitmap, boolean needScan, final FileCallback callback){
        // Appending the current time in milliseconds before ".png" gives each save its own display
        // name.
        fileName += (System.currentTimeMillis() + ".png");
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Takes the text after the last "/" as the album folder, so savePath ".../Photo" yields
        // RELATIVE_PATH "DCIM/Photo".
        int i = savePath.lastIndexOf("/");
        if(i == savePath.length()){
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/"+savePath.substring(savePath.substring(0, i-1).lastIndexOf("/") + 1));
        }else{
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/"+savePath.substring(i + 1));
        }
        final ContentResolver resolver = activity.getContentResolver();
        // Inserts into the external images collection when storage is mounted, otherwise into the
        // internal one. A null URI means no row was created, and onStart is reported.
        final Uri uri = resolver.insert(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
        if(uri == null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
            return;
        }
        try {
            OutputStream outputStream = resolver.openOutputStream(uri);
            // Writes the PNG into the new row's stream. Bitmap.compress ignores the quality value
            // of 100 for the lossless PNG format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            if(outputStream != null){
                outputStream.flush();
                outputStream.close();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Success carries a File only when the URI can be mapped back to a filesystem
                    // path; otherwise onStart is called.
                    String filePath = CaptureActivity.getPathFromUri(activity, uri);
                    if(filePath == null){
                        callback.onStart();
                    }else{
                        callback.onSuccess(new File(filePath));
                    }
                }
            });
        } catch (final IOException e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e);
                }
            });
        }
    }

}
