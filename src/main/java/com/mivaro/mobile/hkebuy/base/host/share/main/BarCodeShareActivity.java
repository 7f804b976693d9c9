/*
 * Shows a QR code built from the "url" extra and lets the user close or share it. onCreate reads
 * "shareFrom" (default 102): 101 selects a dialog layout whose three share buttons snapshot the
 * share_root view into a bitmap and share it on a background thread, and any other value selects a
 * product layout sized to 80% of the screen width. initBarCodeView then runs on whichever layout
 * was set, filling the title, close button and QR image. QQ results come back through
 * onActivityResult into ShareUiListener, which shows a toast and finishes the activity.
 */
package com.mivaro.mobile.hkebuy.base.host.share.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.service.ebuy.share.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

/**
 * [分享二维码图片]
 */
public class BarCodeShareActivity extends SuningActivity {
    /**
     * Looked up in both initProductLayout and initBarCodeView; the text written by the second
     * lookup, from the "title" extra, is what stays on screen.
     */
    private TextView productNameView;
    private String description;
    /**
     * 分享来源，101 使用弹窗布局，其他使用商品布局
     */
    private int shareFrom;
    /**
     * Set only by initProductLayout, to 80% of the screen width; it stays 0 in the dialog layout,
     * where it is never read.
     */
    private int dialogWidth;
    /**
     * Created at the end of onCreate; the QQ share path passes it on, and onActivityResult
     * forwards nothing while it is null.
     */
    private Tencent mTencent;

    /**
     * Created in onCreate before any layout code, since initDialogLayout loads the product image
     * through it; released in onDestroy.
     */
    private ImageLoader imageLoader;

    /**
     * The "productUrl" image is loaded only when present; the "desc" subtitle is shown when
     * non-empty and otherwise removed from layout with GONE.
     */
    private void initDialogLayout() {
        setContentView(R.layout.barcode_share_dialog);
        setSatelliteMenuVisible(false);
        String imageUrl = getIntent().getStringExtra("productUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = (ImageView) findViewById(R.id.share_img);
            imageLoader.loadImage(imageUrl, imageView);
        }
        description = getIntent().getStringExtra("desc");
        if (!TextUtils.isEmpty(description)) {
            ((TextView) findViewById(R.id.product_sub_title)).setText(description);
            findViewById(R.id.product_sub_title).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.product_sub_title).setVisibility(View.GONE);
        }

        findViewById(R.id.barcode_weixin_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is hidden again as soon as shareBitmap has started its thread,
                // not when the share itself finishes.
                showLoadingView();
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap bitmap = captureView(rl);
                shareBitmap(bitmap, R.id.barcode_weixin_shareBtn);
                hideLoadingView();
            }
        });
        findViewById(R.id.barcode_weixin_friend_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap bitmap = captureView(rl);
                shareBitmap(bitmap, R.id.barcode_weixin_friend_shareBtn);
                hideLoadingView();
            }
        });
        findViewById(R.id.barcode_qq_shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.share_root);
                Bitmap bitmap = captureView(rl);
                shareBitmap(bitmap, R.id.barcode_qq_shareBtn);
                hideLoadingView();
            }
        });
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap at 4 bytes per
     * pixel, so a 1080 by 600 view costs about 2.6 MB; a view not yet measured has zero width or
     * height, which Bitmap.createBitmap rejects with an IllegalArgumentException.
     */
    private Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private void initProductLayout() {
        setContentView(R.layout.bar_code_share_layout);
        setSatelliteMenuVisible(false);
        // Window width is 80% of the display width, truncated to int: a 1080 px display gives 864
        // px, while the height wraps the content.
        double width = getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.8;
        dialogWidth = (int) width;
        getWindow().setLayout(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        productNameView = (TextView) findViewById(R.id.product_share_name);
        description = getIntent().getStringExtra("desc");
        // initBarCodeView runs right after and writes the "title" extra into this same view, or
        // hides it, so this text is replaced.
        productNameView.setText(description);
        SuningLog.i("mProductNameDesc======", description);
    }

    /**
     * Works on whichever layout onCreate set, so both layouts must contain the product_share_name,
     * share_close and share_barcode views.
     */
    private void initBarCodeView() {
        productNameView = ((TextView) findViewById(R.id.product_share_name));
        String mProductNameDesc = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(mProductNameDesc)) {
            productNameView.setText(mProductNameDesc);
            productNameView.setVisibility(View.VISIBLE);
        } else {
            productNameView.setVisibility(View.GONE);
        }
        SuningLog.i("mProductNameDesc======", mProductNameDesc);
        ImageView mBarCodeClose = (ImageView) findViewById(R.id.share_close);
        ImageView mBarCodeImage = (ImageView) findViewById(R.id.share_barcode);
        mBarCodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String mBarCodeUrl = getIntent().getStringExtra("url");
        SuningLog.i("mBarCodeUrl======", mBarCodeUrl);
        // A null bitmap, from an empty url or a failed encode, leaves the image view untouched.
        Bitmap bitmap = createQrBitmap(mBarCodeUrl);
        if (bitmap != null) {
            mBarCodeImage.setImageBitmap(bitmap);
            if (shareFrom == 102) {
                // Only the default product case shrinks the QR view to 80% of dialogWidth, so 864
                // px gives a 691 px square; FIT_XY then stretches the bitmap to those bounds.
                mBarCodeImage.setLayoutParams(new LinearLayout.LayoutParams((int) (dialogWidth * 0.8), (int) (dialogWidth * 0.8)));
            }
            mBarCodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Returns a square ARGB_8888 bitmap of the url encoded as a QR code, or null when the url is
     * null or empty or zxing throws WriterException.
     */
    public Bitmap createQrBitmap(String url) {
        Bitmap bitmap = null;
        // Side length uses integer math: a 1080 px screen gives 1080 * 500 / 960 = 562 px,
        // truncated from 562.5.
        final int IMAGE_HALFWIDTH = getScreenWidth() * 500 / 960;
        if (url != null && !"".equals(url) && url.length() >= 1) {
            try {
                Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
                // The UTF-8 hint lets non-ASCII characters in the url be encoded.
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, IMAGE_HALFWIDTH, IMAGE_HALFWIDTH, hst);
                int[] pixels = new int[IMAGE_HALFWIDTH * IMAGE_HALFWIDTH];
                // Set modules become opaque black and clear ones fully transparent, so the view
                // background shows between modules; index y * size + x stores rows one after
                // another, as setPixels with a stride of size expects.
                for (int y = 0; y < IMAGE_HALFWIDTH; y++) {
                    for (int x = 0; x < IMAGE_HALFWIDTH; x++) {
                        if (matrix.get(x, y)) {// 0xff000000
                            pixels[y * IMAGE_HALFWIDTH + x] = 0xff000000;
                        } else {// 0x00ffffff
                            pixels[y * IMAGE_HALFWIDTH + x] = 0x00ffffff;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(IMAGE_HALFWIDTH, IMAGE_HALFWIDTH, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, IMAGE_HALFWIDTH, 0, 0, IMAGE_HALFWIDTH, IMAGE_HALFWIDTH);
            } catch (WriterException e) {
                // The error is only logged; bitmap stays null and is returned that way.
                SuningLog.e(this, e);
            }
        }
        return bitmap;
    }

    @Override
    public String getStatisticsTitle() {
        return getResources().getString(R.string.barcode_share_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way, forwarding the result to the Tencent SDK
        // with a fresh ShareUiListener so it can report cancel, success or error.
        if (requestCode == 10103) {
            if (mTencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
            }
        } else if (requestCode == 10104) {
            if (mTencent != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, new ShareUiListener());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(this);
        // Any value other than 101, including the default 102, takes the product layout.
        shareFrom = getIntent().getIntExtra("shareFrom", 102);
        if (shareFrom == 101) {
            initDialogLayout();
        } else {
            initProductLayout();
        }
        // Must follow the layout choice because it looks up views in the content view just set.
        initBarCodeView();
        // Created last but before any button can be clicked, since the QQ share path hands it to
        // ShareUtils.
        mTencent = Tencent.createInstance(ShareUtils.qqAppId, getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            // Nulling the field after destory keeps a second onDestroy from releasing the loader
            // twice.
            imageLoader.destory();
            imageLoader = null;
        }
    }

    /**
     * 在后台线程保存截图并分享到所点击的渠道
     */
    private void shareBitmap(final Bitmap bitmap, final int viewId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A millisecond timestamp names each saved JPEG; path is computed for every
                // button, but only the QQ branch uses it.
                String fileName = System.currentTimeMillis() + ".jpg";
                String path = ShareUtils.saveBitmapToFile(bitmap, fileName);
                switch (viewId) {
                    case R.id.barcode_weixin_shareBtn:
                        ShareUtils.shareImageToWechat(BarCodeShareActivity.this, bitmap, "1");
                        // Both WeChat branches close the activity right after handing off, while
                        // the QQ branch waits for ShareUiListener to finish it.
                        finish();
                        break;
                    case R.id.barcode_weixin_friend_shareBtn:
                        ShareUtils.shareImageToWechat(BarCodeShareActivity.this, bitmap, "");
                        finish();
                        break;
                    case R.id.barcode_qq_shareBtn:
                        ShareUtils.shareImageToQq(BarCodeShareActivity.this, mTencent, path, new ShareUiListener());
                        break;
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * Every outcome, whether cancel, success or error, shows its toast and then finishes the
     * activity; errors also log the SDK code and message.
     */
    public class ShareUiListener implements IUiListener {

        @Override
        public void onCancel() {
            displayToast(R.string.act_share_send_cancel);
            finish();
        }

        @Override
        public void onComplete(Object value) {
            displayToast(R.string.act_share_send_success);
            finish();
        }

        @Override
        public void onError(UiError error) {
            SuningLog.i("share onError " + error.errorCode + "  " + error.errorMessage);
            displayToast(R.string.act_share_send_reject);
            finish();
        }

    }
}
