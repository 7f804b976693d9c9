/*
 * Shows a product's images full-size in a swipeable pager, keeps a row of thumbnails in step with
 * it, and lets a long press save the current image to storage. Intent extras supply productCode,
 * shopId, the image count and the start position. The count sizes both the pager and the thumbnail
 * adapter, and an empty or present shopId picks which URL builder is used. Swiping fires
 * onPageSelected, which stores currentPosition and centres the matching thumbnail, while tapping a
 * thumbnail moves the pager. A long press opens a dialog whose save button asks for storage
 * permission, reloads the current image at size 800 and writes it as a PNG.
 */
package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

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
import com.mivaro.mobile.hkebuy.commodity.home.custom.ImgeSwitchLayout;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoView;
import com.mivaro.mobile.hkebuy.commodity.home.custom.SavePictureDialog;
import com.mivaro.mobile.hkebuy.commodity.home.custom.PhotoAttacher;
import com.mivaro.mobile.hkebuy.commodity.home.ui.adapter.ImageGalleryAdapter;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.service.ebuy.ImageUrlBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类DetaiBigImageActivity.java的实现描述：商品大图
 */
public class DetailBigImageActivity extends SuningActivity implements View.OnClickListener
{
    /**
     * 商品Code
     */
    private String productCode;

    /**
     * 商品图片个数
     */
    private int imageNum = 0;

    /**
     * Thumbnail row. Its child at index n is expected to be the thumbnail for image n, because
     * scrollToPosition measures getChildAt(index) when centring.
     */
    private ImgeSwitchLayout imageSwitcher;

    /**
     * Scroll container around the thumbnail row, scrolled so the selected thumbnail sits in the
     * middle of the screen.
     */
    private HorizontalScrollView smallImageScroll;

    private ViewPager viewPager;

    /**
     * Screen width in pixels, read once in onCreate and used for both sides of the square pager.
     */
    private int screenWidth = 0;

    /**
     * 当前图片的位置
     */
    private int currentPosition = 0;

    /**
     * 传过来的图片位置
     */
    private int position = 0;

    /**
     * 商家ID
     */
    private String shopId;

    /**
     * Created in onCreate. scrollToPosition posts its centring step here so it runs later on the
     * main thread, not during the adapter reset.
     */
    private Handler handler;

    /**
     * Save dialog, created on the first long press and reused after that. The menu listener and
     * saveImage dismiss it.
     */
    private SavePictureDialog actionDialog;

    /**
     * Thumbnail adapter. Its selected position is set from initData, onClick and scrollToPosition.
     */
    private ImageGalleryAdapter smallImageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The width must be known before initViews sizes the pager from it.
        initScreenWidth();
        setContentView(R.layout.activity_shared_image_dot_switcher);
        setSatelliteMenuVisible(false);
        // The handler must exist before initData, whose setCurrentItem can lead to
        // scrollToPosition posting to it.
        handler = new Handler();
        initViews();
        initData();
    }

    private void initViews()
    {
        smallImageScroll = (HorizontalScrollView) findViewById(R.id.goods_img_small);
        imageSwitcher = (ImgeSwitchLayout) findViewById(R.id.goods_detail_image_switcher);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The pager is a square as wide as the screen, for example 1080 by 1080 pixels on a
        // 1080-pixel-wide display.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * 图片保存的路径
     */
    private String getSaveDirectory()
    {
        // Uses the external storage root when it is mounted, and otherwise falls back to the app's
        // private files directory.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir != null ? sdDir.toString() : getFilesDir().getPath();
    }

    /**
     * @description 获取屏幕宽度
     * @return screenWidth 宽度值
     */
    private int getCurrentScreenWidth()
    {
        // Reads the display width at call time, so unlike the cached screenWidth it follows the
        // current orientation.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private void initScreenWidth()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
    }

    private void initData()
    {
        // Without extras the fields keep their defaults: no product code, zero images and start
        // position 0, so the pager shows nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            productCode = bundle.getString("productCode");
            imageNum = bundle.getInt("imageNum");
            position = bundle.getInt("position");
            shopId = bundle.getString("shopId");
        }
        // The page listener is registered before setCurrentItem below, so a non-zero start
        // position reaches onPageSelected, which sets currentPosition and centres the thumbnail.
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // With no shopId the thumbnails use the plain image URLs, and otherwise the shop-specific
        // form. This matches the same choice made in the pager and in saveImage.
        if (TextUtils.isEmpty(shopId))
        {
            smallImageAdapter = new ImageGalleryAdapter(this, imageNum, productCode);
        }
        else
        {
            smallImageAdapter = new ImageGalleryAdapter(this, imageNum, productCode, shopId);
        }
        // A single image needs no thumbnail row, so the row is hidden and is given no adapter.
        if (imageNum == 1)
        {
            imageSwitcher.setVisibility(View.GONE);
        }
        else
        {
            imageSwitcher.setVisibility(View.VISIBLE);
            imageSwitcher.setAdapter(smallImageAdapter);
        }
        // Thumbnail clicks go to this activity's onClick, which reads the index from the clicked
        // view's tag.
        imageSwitcher.setOnItemClickListener(this);

        // position is zero-based here, while image URLs use position + 1.
        viewPager.setCurrentItem(position);
        smallImageAdapter.setSelectedPosition(position);
    }

    /**
     * Handles the two buttons of the save dialog, the only place this listener is handed out. Save
     * goes through a storage-permission request and only a GRANTED result reaches saveImage;
     * cancel just closes the dialog.
     */
    private final View.OnClickListener menuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (view.getId() == R.id.btn_save_picture_to_sd)
            {
                getPermissionService().executePermissionRequest(
                        new PermissionRequest(DetailBigImageActivity.this)
                                .requestCode(12308)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .withRejectPolicy(new UIRejectPolicy())
                                .withUIConfig(
                                        new UIConfig()
                                                .withRejectExplain(R.string.hkebuy_permisson_storage)
                                                .withRejectExplainCompletely(R.string.hkebuy_permisson_storage_reject)
                                ).callBack(new PermissionCallBack() {
                                    @Override
                                    public void onPermissionResult(PermissionResult result) {
                                        if (result.resultCode == PermissionResult.GRANTED) {
                                            saveImage();
                                        } else {
                                            ToastUtil.showToast(R.string.hkebuy_permisson_save_image_failed);
                                        }
                                    }
                                })
                );

            }
            else if (view.getId() == R.id.btn_picture_cancal)
            {
                // actionDialog is non-null here, because this listener is only passed to the
                // dialog when the dialog is created.
                actionDialog.dismiss();
            }
        }
    };

    /**
     * Rebuilds the URL of the page being viewed, using image currentPosition + 1 at size 800 and
     * the same builder choice as the pager. On the third page currentPosition is 2, so image 3 is
     * requested. The image is loaded again through Meteor and the bitmap is handed to saveBitmap.
     * If no bitmap comes back, the dialog stays open and an error toast is shown.
     */
    private void saveImage()
    {
        String image = "";
        if (TextUtils.isEmpty(shopId))
        {
            image = ImageUrlBuilder.buildImgURI(productCode, currentPosition + 1, 800, "");
        }
        else
        {
            image = ImageUrlBuilder.buildImgMoreURI(productCode, shopId, currentPosition + 1, 800, "");
        }
        if (!TextUtils.isEmpty(image))
        {
            // Kept final so the load callback can pass it to saveBitmap, which derives the file
            // name from it.
            final String url = image;
            Meteor.with(this).loadImage(image, new LoadListener()
            {
                @Override
                public void onLoadCompleted(View v, ImageInfo response)
                {
                    Bitmap bitmap = (response != null && response.getBitmap() != null && response.getBitmap() instanceof Bitmap) ? response.getBitmap() : null;
                    if (bitmap != null)
                    {
                        saveBitmap(url, bitmap);
                        if (actionDialog != null && actionDialog.isShowing())
                        {
                            actionDialog.dismiss();
                        }
                    }
                    else
                    {
                        displayToast(getString(R.string.act_goods_detail_save_pic_error));
                    }
                }
            });
        }
        else
        {
            // An empty URL means there is nothing to load, so the error is shown at once.
            displayToast(getString(R.string.act_goods_detail_save_pic_error));
        }
    }

    /**
     * The statistics title, with every '-' turned into '/', becomes both the page name and layer
     * 4. The product code and shop id go into layers 5 and 6.
     */
    @Override
    public com.mivaro.mobile.statistics.StatisticsData getPageStatisticsData()
    {
        com.mivaro.mobile.statistics.StatisticsData statData = super.getPageStatisticsData();
        String pageTitle = getStatisticsTitle().replaceAll("-", "/");
        statData.setPageName(pageTitle);
        statData.setLayer1("10008");
        statData.setLayer3("null/null");
        statData.setLayer4(pageTitle);
        statData.setLayer5(productCode);
        statData.setLayer6(shopId);
        return statData;
    }

    @Override
    public String getStatisticsTitle()
    {
        // The title is the fixed big-picture title string followed directly by the product code.
        return getString(R.string.act_goods_detail_big_pic_title) + productCode;
    }

    /**
     * Keeps currentPosition, which saveImage reads, in step with the page shown and centres that
     * page's thumbnail. The scroll callbacks are left empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            currentPosition = position;
            scrollToPosition(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {

        }
    }

    /**
     * Builds one zoomable PhotoView per image on demand. The item object returned is the view
     * itself, which isViewFromObject compares by identity and destroyItem removes.
     */
    public class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return imageNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position)
        {
            PhotoView photoView = new PhotoView(container.getContext());
            // Pages are zero-based but image numbers start at 1, so page 0 loads image 1 at size
            // 800.
            String imageUrl = "";
            if (TextUtils.isEmpty(shopId))
            {
                imageUrl = ImageUrlBuilder.buildImgURI(productCode, position + 1, 800, "");
            }
            else
            {
                imageUrl = ImageUrlBuilder.buildImgMoreURI(productCode, shopId, position + 1, 800, "");
            }
            // An empty URL leaves a blank view, which is still added so the page exists.
            if (!TextUtils.isEmpty(imageUrl))
            {
                Meteor.with(DetailBigImageActivity.this).loadImage(imageUrl, photoView);
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A single tap on the photo closes the screen.
            photoView.setOnPhotoTapListener(new PhotoAttacher.OnPhotoTapListener()
            {
                @Override
                public void onPhotoTap(View view, float x, float y)
                {
                    finish();
                }
            });
            photoView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // The dialog is made once and shown again on later long presses.
                    if (actionDialog == null)
                    {
                        actionDialog = new SavePictureDialog(DetailBigImageActivity.this, menuClickListener);
                    }
                    actionDialog.show();
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }

    }

    /**
     * The thumbnail's tag holds its zero-based index. The selection is marked first, and the pager
     * only moves for an index below imageNum. That move fires onPageSelected, which updates
     * currentPosition and centres the strip.
     */
    @Override
    public void onClick(View view)
    {
        int tag = (Integer) view.getTag();
        smallImageAdapter.setSelectedPosition(tag);
        if (tag < imageNum)
        {
            viewPager.setCurrentItem(tag);
        }
    }

    /**
     * Marks the thumbnail and resets the adapter so the row redraws. A posted step then scrolls by
     * left - (screenWidth - width) / 2 to centre it. With a 1080-pixel screen and a 200-pixel
     * thumbnail at left 900, this gives 900 - 440 = 460, placing the thumbnail at 440 to 640 with
     * its centre at 540.
     */
    private void scrollToPosition(final int index)
    {
        if (index < imageNum)
        {
            smallImageAdapter.setSelectedPosition(index);
            imageSwitcher.setAdapter(smallImageAdapter);
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    View chlidView = imageSwitcher.getChildAt(index);
                    int width = chlidView.getWidth();
                    int currentScreenWidth = getCurrentScreenWidth();
                    int chlidLeft = chlidView.getLeft();
                    int offset = chlidLeft - (currentScreenWidth - width) / 2;
                    smallImageScroll.smoothScrollTo(offset, 0);
                }
            });
        }
    }

    /**
     * 保存图片
     */
    private void saveBitmap(String url, Bitmap bitmap)
    {
        // The file is the save directory, then "/Photo/", then url with every character other than
        // letters, digits, '.', '_' and '-' replaced by '_', then ".png". The parent
        // directory is created when missing.
        String path = getSaveDirectory() + "/Photo/";
        // For example, a url of img/1_800.jpg becomes the file img_1_800.jpg.png in the Photo
        // directory.
        File file = new File(path + url.replaceAll("[^A-Za-z0-9._-]", "_") + ".png");
        if (!file.getParentFile().exists())
        {
            if (file.getParentFile().mkdirs())
            {
                SuningLog.d("", "creat is success");
            }
        }
        try
        {
            // createNewFile returns false when the file already exists. That is not treated as an
            // error, and the stream below then overwrites the file.
            if (file.createNewFile())
            {
                SuningLog.d("", "creat is success");
            }
        }
        catch (IOException e)
        {
            // Failing to create the file shows the fail message, while later open or write
            // failures show the error message.
            SuningLog.e(this, e.toString());
            displayToast(getResources().getString(R.string.act_goods_detail_save_pic_fail));
            return;
        }
        FileOutputStream saveImgOut = null;
        try
        {
            saveImgOut = new FileOutputStream(file);
        }
        catch (FileNotFoundException fnfe)
        {
            SuningLog.e(this, fnfe.toString());
            displayToast(getResources().getString(R.string.act_goods_detail_save_pic_error));
            return;
        }
        try
        {
            // Always written as PNG whatever the source format, matching the .png name.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, saveImgOut);
            saveImgOut.flush();
            saveImgOut.close();
        }
        catch (IOException x)
        {
            displayToast(getResources().getString(R.string.act_goods_detail_save_pic_error));
            return;
        }
        displayToast(getResources().getString(R.string.act_goods_detail_save_pic_success));
        // Asks the media scanner to index the new file so other apps such as the gallery can list
        // it.
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scannerIntent.setData(Uri.fromFile(file));
        sendBroadcast(scannerIntent);
    }
}
