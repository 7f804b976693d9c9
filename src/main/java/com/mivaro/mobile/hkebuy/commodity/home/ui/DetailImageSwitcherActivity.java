/*
 * Shows product image URLs, passed in as a string list, in a full-screen pager with a page
 * counter, tap-to-close and a save action. onCreate binds the views, reads the extras, then builds
 * the pager. The save button and the long-press dialog share one click listener. It reloads the
 * current page's image through Meteor and writes it synchronously as a PNG named after the product
 * code and page index. The file goes into a Photo folder on external storage, or on app-private
 * storage when none is mounted, and the media scanner is then asked to index it. The total shown
 * comes from the "imageNum" extra, while the page count follows the list size.
 */
package com.mivaro.mobile.hkebuy.commodity.home.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.commodity.home.custom.ShareDialog;
import com.mivaro.mobile.statistics.StatisticsData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DetailImageSwitcherActivity extends SuningActivity implements
        View.OnClickListener {
    /** ViewPager */
    private ViewPager viewPager;
    /**
     * Total from the "imageNum" extra. It is used by the counter text and as the upper bound in
     * onClick, separately from imageList's size.
     */
    private int imageNum = 0; // 图片数量
    private int position = 0; // 点击的图片位置
    private String productCode; // 商品code
    private String shopId;
    private boolean isBook;
    private String productType;
    private TextView countView; // 图片位置
    /**
     * Page index captured when a save starts; the asynchronous load callback reads it to build the
     * file name.
     */
    private int imageIndex = 0; // 要保存的图片位置
    private ShareDialog imageMenu;// 保存图片弹窗
    /**
     * Replaced by the "imageList" extra, which can make it null. getCount, instantiateItem's range
     * check and the save path all read it.
     */
    private ArrayList<String> imageList = new ArrayList<String>();

    @Override
    public String getStatisticsTitle() {
        // The product code is appended to the title, so layer 4 carries it too once each "-" has
        // become "/".
        return getString(R.string.act_goods_detail_big_pic_title) + productCode;
    }

    @Override
    public StatisticsData getPageStatisticsData() {
        StatisticsData pageStatisticsData = super.getPageStatisticsData();
        String pageName = getStatisticsTitle();
        pageStatisticsData.setPageName(pageName);
        String ssID = pageName.replaceAll("-", "/");
        pageStatisticsData.setLayer1("10008");
        pageStatisticsData.setLayer3("null/null");
        pageStatisticsData.setLayer4(ssID);
        // Layers 5 and 6 carry the product code and shop id from the intent; both are null when
        // the extras are absent.
        pageStatisticsData.setLayer5(productCode);
        pageStatisticsData.setLayer6(shopId);
        return pageStatisticsData;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commodity_image_layout);
        setSatelliteMenuVisible(false);
        initViews();
        readIntentExtras();
        initViewPager();

    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_commodity_big);
        countView = (TextView) findViewById(R.id.tv_image_count);
        findViewById(R.id.iv_commodity_save_picture_bt)
                .setOnClickListener(clickListener);
    }

    /**
     * 设置保存地址 如果系统中存在外部储存，保存到外部储存，如果不存在，则保存到内部储存
     */
    private String getSaveDirectory() {
        File file = null;
        // Returns the external storage root when it is mounted, otherwise the app's internal files
        // folder. saveBitmap adds "/Photo/" to either one.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = Environment.getExternalStorageDirectory();
        }
        if (file != null) {
            return file.toString();
        } else {
            return getFilesDir().getPath();
        }
    }

    private void initViewPager() {
        viewPager.setAdapter(new ImageAdapter());
        viewPager.addOnPageChangeListener(new PageListener());
        viewPager.setCurrentItem(position);
        // 设置页码
        updatePageCount(position);
    }

    /**
     * 读取Intent传来的参数
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productCode = extras
                    .getString("productCode");
            imageNum = extras.getInt("imageNum");
            // getInt without a default returns 0 for a missing key, so the viewer opens on the
            // first page and, without "imageNum", shows a total of 0.
            position = extras.getInt("position");
            shopId = extras.getString("shopId");
            extras.getString("imgVersion");
            productType = extras.getString("productType");
            isBook = extras.getBoolean("isbook");
            imageList = extras.getStringArrayList("imageList");

        }
    }

    /**
     * ViewPager适配器
     */
    public class ImageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageList == null ? 0: imageList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Each page is a bare PhotoView created in code and added at match-parent size. The
            // returned view is also the key that isViewFromObject compares by identity.
            PhotoView photoView = new PhotoView(container.getContext());
            // An index past the end of the list falls back to the placeholder image.
            String imageUrl = position < imageList.size() ? imageList.get(position) : "";
            if (!TextUtils.isEmpty(imageUrl)) {
                Meteor.with(DetailImageSwitcherActivity.this).loadImage(
                        imageUrl, photoView, R.drawable.default_backgroud);
            } else {
                photoView.setImageResource(R.drawable.default_backgroud);
                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    DetailImageSwitcherActivity.this.finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (imageMenu == null) {
                        imageMenu = new ShareDialog(
                                DetailImageSwitcherActivity.this, clickListener);
                    }
                    imageMenu.show();
                    return false;
                }
            });
            return photoView;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // Expects an Integer tag holding a page index and ignores indices at or beyond imageNum.
        int imagePos = (Integer) v.getTag();
        if (imagePos >= imageNum) {
            return;
        }
        viewPager.setCurrentItem(imagePos);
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
        // For example, page index 0 with imageNum 6 shows "1", the separator string, then "6".
        countView.setText((pos + 1)
                + getString(R.string.act_commodity_big_image_xie) + imageNum);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_save_picture_to_sd:
                case R.id.iv_commodity_save_picture_bt:
                    // Saves the image on the page currently shown.
                    imageIndex = viewPager.getCurrentItem();
                    // The current page is stored in imageIndex so the load callback names the file
                    // after it; product code "P100" on the third page gives "P100_2". A null list
                    // or out-of-range index yields "" and the error toast instead of a load.
                    String imageUrl = imageList != null && imageIndex < imageList.size() ? imageList.get(imageIndex) : "";
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Meteor.with(DetailImageSwitcherActivity.this)
                                .loadImage(imageUrl, new LoadListener() {

                                    @Override
                                    public void onLoadCompleted(View view,
                                                                ImageInfo imageInfo) {
                                        Bitmap thumbnail = null;
                                        if (imageInfo != null
                                                && imageInfo.getBitmap() != null
                                                && imageInfo.getBitmap() instanceof Bitmap) {
                                            Bitmap bitmap = imageInfo.getBitmap();
                                            thumbnail = bitmap;
                                        }
                                        // A load without a bitmap shows the error toast. On
                                        // success the file is written, then the dialog is
                                        // dismissed if it is showing.
                                        if (thumbnail != null) {
                                            saveBitmap(productCode + "_"
                                                    + imageIndex, thumbnail);
                                            if (imageMenu != null && imageMenu.isShowing()) {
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
                    break;
                case R.id.btn_picture_cancal:
                    imageMenu.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void saveBitmap(String fileName, Bitmap bitmap) {
        // 我们一般是保存在手机的SD卡中
        String path = getSaveDirectory() + "/Photo/";
        // The path already ends with "/", so the name is appended directly, as in
        // ".../Photo/P100_2.png".
        File file = new File(path + fileName + ".png");
        // The canonical-path check keeps the name from resolving outside the Photo folder. A
        // rejected name shows the fail toast and writes nothing.
        if (!isInsideDirectory(new File(path), file)) {
            displayToast(getResources().getString(
                    R.string.act_goods_detail_save_pic_fail));
            return;
        }
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                SuningLog.d("", "creat is success");
            }
        }
        try {
            // createNewFile returns false when the file already exists, and the stream below then
            // overwrites it.
            if (file.createNewFile()) {
                SuningLog.d("", "creat is success");
            }
        } catch (IOException e) {
            SuningLog.e(this, e.toString());
            displayToast(getResources().getString(
                    R.string.act_goods_detail_save_pic_fail));
            return;
        }
        FileOutputStream outputStream;
        try {
            // Each failing stage shows a toast and returns before the success toast and the scan
            // broadcast.
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            SuningLog.e(this, e.toString());
            displayToast(getResources().getString(
                    R.string.act_goods_detail_save_pic_error));
            return;
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (IOException e) {
            displayToast(getResources().getString(
                    R.string.act_goods_detail_save_pic_error));
            return;
        }

        displayToast(getResources().getString(
                R.string.act_goods_detail_save_pic_success));
        // 此处需增加更新媒体库（图库相册中打开可见）
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        // Sent only after a successful write, so the gallery indexes the finished file.
        sendBroadcast(intent);
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops base "/x/Photo" from accepting "/x/Photos/...".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
