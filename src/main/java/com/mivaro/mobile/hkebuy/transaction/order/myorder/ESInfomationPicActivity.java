/*
 * An Android screen that collects two to four certificate photos for one order from the camera or
 * a gallery picker, uploads each photo as soon as it is chosen, and shows a preview in the tapped
 * slot. Tapping a slot records it in picIndex and opens a source dialog. The chosen file is copied
 * to a temp file, and uiHandler message 244 starts a background multipart POST. The server's JSON
 * reply comes back as message 245, which stores the returned path and draws the preview, or as a
 * failure message. Every step reads the shared picIndex, picPath and tempPicFile fields, so only
 * one slot can be in flight at a time. Submit checks that every required slot holds a server path.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.SuningHurlStack;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.statistics.HttpUrlConnectionUtils;
import com.mivaro.mobile.utils.NetUtils;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.barcode.analysis.StorageUtils;
import com.mivaro.mobile.hkebuy.barcode.analysis.ImagePathUtils;
import com.mivaro.mobile.hkebuy.base.update.file.SdkCompat;
import com.mivaro.mobile.hkebuy.base.update.file.CacheDirUtils;
import com.mivaro.mobile.hkebuy.display.search.util.StringFormatUtil;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.PicFoldersActivity;
import com.mivaro.mobile.hkebuy.media.MediaTypeResolver;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.PictureSelectDialog;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传节能补贴证件图片页面
 */
public class ESInfomationPicActivity extends SuningActivity implements View.OnClickListener{

    private static final String TAG = ESInfomationPicActivity.class.getSimpleName();
    private PictureSelectDialog picDialog;
    /**
     * Slot from 1 to 4 that the current pick and upload belong to. showPicSelectDialog sets it,
     * and the upload URL, the failure hint and the preview all read it later, so it must not
     * change while an upload is in flight.
     */
    private int picIndex = 0;
    /**
     * Copy of the picked image that the upload thread streams. It is deleted and cleared once
     * message 245 reports success.
     */
    private File tempPicFile;
    /**
     * Set after one re-encode of an oversized temp file, so a second oversized attempt reports
     * message 249 instead of re-encoding again.
     */
    private boolean sizeOverLimit = false;
    private int certPicNum; //证件图片数量
    private String certType; //证件类型
    private String certPicName;
    private String orderId;
    /**
     * Preview bitmaps for slots 1 to 4. They are filled from loadCurrentBitmap only after the
     * slot's upload succeeds.
     */
    private Bitmap pic1Bitmap;
    private Bitmap pic2Bitmap;
    private Bitmap pic3Bitmap;
    private Bitmap pic4Bitmap;
    /**
     * Server-side paths returned by successful uploads, one per slot. isCertPicsIncomplete treats
     * an empty value as a missing photo.
     */
    private String pic1Path;
    private String pic2Path;
    private String pic3Path;
    private String pic4Path;
    private PicViewHolder viewHolder;
    /**
     * Local path of the most recently picked image. Preview decoding and the upload suffix check
     * use this path, while the bytes sent come from tempPicFile.
     */
    private String picPath = "";
    /**
     * Field that records which picker, 242 for camera and 243 for gallery, was opened last.
     * onActivityResult reads it as this.requestCode because its parameter has the same name.
     */
    private int requestCode;

    /**
     * Holds the views of the four slots. bindViews fills it, and it must run before any method
     * that touches these fields.
     */
    class PicViewHolder {
        private ImageView picImageOne;
        private ImageView addIconOne;
        private FrameLayout picLayoutOne;
        private LinearLayout textHintOne;
        private TextView failureHintOne;

        private ImageView picImageTwo;
        private ImageView addIconTwo;
        private FrameLayout picLayoutTwo;
        private LinearLayout textHintTwo;
        private TextView failureHintTwo;

        private ImageView picImageThree;
        private ImageView addIconThree;
        private FrameLayout picLayoutThree;
        private TextView certNameThree;
        private LinearLayout textHintThree;
        private TextView failureHintThree;

        private ImageView picImageFour;
        private ImageView addIconFour;
        private FrameLayout picLayoutFour;
        private TextView certNameFour;
        private LinearLayout textHintFour;
        private TextView failureHintFour;
        private TextView submitButton;
        private TextView certTypeHint;
    }

    /**
     * Main-thread dispatcher for the upload flow, so the worker thread can hand back results. Each
     * message first hides the loading view. 244 shows it again and starts an upload, 245 handles
     * success with the server path in obj, 246 marks the slot as failed, and 247 to 249 only show
     * a toast.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoadingView();
            switch (msg.what) {
                case 244://上传图片
                    showLoadingView(false);
                    uploadPicAsync();
                    break;
                case 245://上传图片成功
                    // The temp copy is no longer needed once the server holds the image. A failed
                    // delete is only logged.
                    if(tempPicFile!=null&&tempPicFile.exists()){
                        if(!tempPicFile.delete()){
                            SuningLog.d(TAG,"delete fail");

                        }
                    }
                    tempPicFile = null;
                    displayToast(R.string.es_activity_upload_pic_succ);
                    // The preview is decoded here from picPath, not from the temp file that was
                    // just removed.
                    showUploadedPic((String) msg.obj);
                    break;
                case 246://上传图片失败
                    displayToast(R.string.es_activity_upload_pic_failure);
                    showUploadFailureHint();
                    break;
                case 247:
                    displayToast(R.string.returngoods_check_up_network);
                    break;
                case 248:
                    displayToast(R.string.returngoods_check_up_pic);
                    break;
                case 249:
                    displayToast(R.string.es_activity_cert_upload_pic_size_error);
                    break;
            }
        }
    };
    /**
     * Receives network task results. Only the task with id 10001 is routed, to handleUploadResult,
     * and every other id is ignored.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (task.getId() == 10001) {
                handleUploadResult(result);
            }
        }
    };

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.order_energy_pic_statistic);
    }

    /**
     * <p> getFileSuffix</p>
     * 获取文件后缀名
     *
     * @param path 文件路径
     * @return jpg,mov,mp4,png..
     */
    public String getFileSuffix(String path) {
        // A blank path gives an empty suffix. A path without a dot gives back the whole path,
        // because lastIndexOf returns -1 and the substring then starts at 0.
        if (StringFormatUtil.isBlank(path)) {
            return "";
        }
        return path.substring(path.lastIndexOf('.') + 1);
    }

    /**
     * Maps file size in KiB to a BitmapFactory sample size from 1 to 6. For example, a
     * 3,000,000-byte file gives 2929 KiB, which is above 2700, so the result is 4 and the decode
     * is a quarter of the width and height. Files of 300 KiB or less decode at full size.
     */
    public int calcSampleSize(String picPath) {
        //根据文件大小计算采样率
        File picFile = new File(picPath);
        long fileSize = picFile.length();
        long remc = fileSize / 1024;
        int sampleSize = 1;
        if (remc > 7500) {
            sampleSize = 6;
        } else if (remc > 4800) {
            sampleSize = 5;
        } else if (remc > 2700) {
            sampleSize = 4;
        } else if (remc > 1200) {
            sampleSize = 3;
        } else if (remc > 300) {
            sampleSize = 2;
        }
        return sampleSize;
    }

    /**
     * <p> loadCurrentBitmap</p>
     * 将当前要上传的文件读取成Bitmap
     *
     * @return 返回读取的Bitmap
     */
    public Bitmap loadCurrentBitmap() {
        // Builds the preview from the original picked file. It decodes the file with sampling and
        // upload compression, then turns the result upright from its EXIF orientation. A missing
        // file or any exception gives null.
        try {
            File file = new File(picPath);
            if (file.exists()) {
                Bitmap bm = decodeSampledBitmap(picPath);
                int digree = readExifRotation(picPath, this.getResources().getString(R.string.eva_readfile_rotation_fail));
                // Only a nonzero angle is rotated, because rotateBitmap recycles its input and
                // allocates a new bitmap.
                if (digree != 0) {
                    bm = rotateBitmap(digree, bm);
                }
                return bm;
            }
        } catch (Exception ex) {
            SuningLog.e(this, ex);
        }

        return null;
    }


    /**
     * <p> onActivityResult </p>
     * 响应从相机/相册中返回的图片
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than these codes, apart from a cancel, are ignored.
        if (resultCode == Activity.RESULT_OK ||
                resultCode == 4354) {
            switch (requestCode) {
                case 242://相机
                    // Camera request: the capture app wrote the photo into the file named in
                    // openCamera, so the name here must stay the same as that one.
                    File file = new File(getPicCacheDir(), "certpic.jpg");
                    picPath = file.getPath();
                    this.copyFileToTemp(new File(picPath));
                    uiHandler.sendEmptyMessage(244);
                    break;
                case 243://相册
                    // Gallery request: the chosen path is read from the returned intent.
                    handleSelectedPhotos(data);
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel for request 241 reopens whichever picker was used last, as the recorded
            // field shows, and picks the camera only when that field is 242.
            if (requestCode == 241) {
                if (this.requestCode == 242) {
                    openCamera();
                } else {
                    openGallery();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_es_info_img_one:
                showPicSelectDialog(1);
                break;
            case R.id.layout_es_info_img_two:
                showPicSelectDialog(2);
                break;
            case R.id.layout_es_info_img_three:
                showPicSelectDialog(3);
                break;
            case R.id.layout_es_info_img_four:
                showPicSelectDialog(4);
                break;
            case R.id.btn_es_info_submit:
                submitCertPics();
                break;
        }
    }

    /**
     * Slots three and four start hidden, and initCertPicViews then shows them to match certPicNum.
     * bindViews has to run before both steps because they use viewHolder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_es_infomation_pic, true);
        setHeaderTitle(R.string.es_activity_page_title);
        viewHolder = new PicViewHolder();
        readIntentExtras();
        bindViews();
        viewHolder.picLayoutOne.setVisibility(View.VISIBLE);
        viewHolder.picLayoutTwo.setVisibility(View.VISIBLE);
        viewHolder.picLayoutThree.setVisibility(View.GONE);
        viewHolder.picLayoutFour.setVisibility(View.GONE);
        initCertPicViews();
        showCertTypeHint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从相机获取图片
     */
    private void openCamera() {
        try {
            File cameraDir = getPicCacheDir();
            // Recording the request before launch lets a later cancel of request 241 reopen the
            // same picker.
            requestCode = 242;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera app save the full image to this file rather than
            // return a thumbnail in the intent. Any failure to launch only shows a toast.
            Uri imgUri = Uri.fromFile(new File(cameraDir, "certpic.jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
            startActivityForResult(intent, 242);
        } catch (Exception e) {
            displayToast(getString(R.string.act_myebuy_camera_unabled));
        }
    }

    /**
     * 从相册获取图片
     */
    private void openGallery() {
        requestCode = 243;
        Intent intent = new Intent(this, PicFoldersActivity.class);
        // Asks the folder picker for a single image. Its selection comes back under the "selected"
        // extra that handleSelectedPhotos reads.
        intent.putExtra("picnum", 1);
        startActivityForResult(intent, 243);
    }

    private void readIntentExtras() {
        // The slot count defaults to 2 when the extra is absent. The phone number and cert code
        // extras are read but their values are not kept.
        certPicNum = getIntent().getIntExtra("CERTPICNUM", 2);
        certPicName = getIntent().getStringExtra("CERTPICNAME");
        getIntent().getStringExtra("PHONENUM");
        getIntent().getStringExtra("CERTCODE");
        certType = getIntent().getStringExtra("CERTTYPE");
        orderId = getIntent().getStringExtra("ORDERID");
    }

    /**
     * 获取图片缓存文件夹
     *
     * @return 图片缓存文件夹
     */
    private File getPicCacheDir() {
        File cacheDir;
        // The cache helper is chosen by platform version. A missing directory is created, and a
        // failed mkdirs is only logged, so callers still receive the File.
        if (SdkCompat.isGingerbreadOrLater()) {
            cacheDir = CacheDirUtils.getDiskCacheDir(this, "bitmap");
        } else {
            cacheDir = StorageUtils.getCacheFile(this, "bitmap");
        }
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                SuningLog.d(TAG, "mkdirs fail");
            }
        }

        return cacheDir;
    }

    /**
     * 更新要显示的预览图片,并将当前要上传的文件读取成Bitmap
     */
    private void refreshPicBitmap() {
        // Decodes the preview for the slot in picIndex from the current picPath. An index outside
        // 1 to 4 leaves every bitmap untouched.
        if (1 == picIndex) {
            pic1Bitmap = null;
            pic1Bitmap = loadCurrentBitmap();
        } else if (2 == picIndex) {
            pic4Bitmap = null;
            pic2Bitmap = loadCurrentBitmap();
        } else if (3 == picIndex) {
            pic4Bitmap = null;
            pic3Bitmap = loadCurrentBitmap();
        } else if (4 == picIndex) {
            pic4Bitmap = null;
            pic4Bitmap = loadCurrentBitmap();
        }
    }

    private void goToOrderList() {
        Intent intent = new Intent();
        intent.putExtra("enter_from_flag", 0);
        intent.setClass(this, OrderListNewActivity.class);
        intent.putExtra("updateAgain", true);
        // CLEAR_TOP brings back an existing order list instance and closes the screens above it.
        // The updateAgain extra is passed along with it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 代码关联控件成员变量
     */
    private void bindViews() {
        viewHolder.picLayoutOne = (FrameLayout) findViewById(R.id.layout_es_info_img_one);
        viewHolder.picLayoutTwo = (FrameLayout) findViewById(R.id.layout_es_info_img_two);
        viewHolder.picLayoutThree = (FrameLayout) findViewById(R.id.layout_es_info_img_three);
        viewHolder.picLayoutFour = (FrameLayout) findViewById(R.id.layout_es_info_img_four);

        viewHolder.textHintOne = (LinearLayout) findViewById(R.id.layout_es_info_text_hint_one);
        viewHolder.textHintTwo = (LinearLayout) findViewById(R.id.layout_es_info_text_hint_two);
        viewHolder.textHintThree = (LinearLayout) findViewById(R.id.layout_es_info_text_hint_three);
        viewHolder.textHintFour = (LinearLayout) findViewById(R.id.layout_es_info_text_hint_four);

        viewHolder.picImageOne = (ImageView) findViewById(R.id.view_es_info_img_one);
        viewHolder.picImageTwo = (ImageView) findViewById(R.id.view_es_info_img_two);
        viewHolder.picImageThree = (ImageView) findViewById(R.id.view_es_info_img_three);
        viewHolder.picImageFour = (ImageView) findViewById(R.id.view_es_info_img_four);

        viewHolder.addIconOne = (ImageView) findViewById(R.id.view_es_info_img_add_one);
        viewHolder.addIconTwo = (ImageView) findViewById(R.id.view_es_info_img_add_two);
        viewHolder.addIconThree = (ImageView) findViewById(R.id.view_es_info_img_add_three);
        viewHolder.addIconFour = (ImageView) findViewById(R.id.view_es_info_img_add_four);

        viewHolder.certTypeHint = (TextView) findViewById(R.id.view_es_info_cert_type_txt_hint);

        viewHolder.failureHintOne = (TextView) findViewById(R.id.view_es_info_upload_failure_hinttxt_one);
        viewHolder.failureHintTwo = (TextView) findViewById(R.id.view_es_info_upload_failure_hinttxt_two);
        viewHolder.failureHintThree = (TextView) findViewById(R.id.view_es_info_upload_failure_hinttxt_three);
        viewHolder.failureHintFour = (TextView) findViewById(R.id.view_es_info_upload_failure_hinttxt_four);

        viewHolder.certNameThree = (TextView) findViewById(R.id.view_es_info_cert_type_hint_name_three);
        viewHolder.certNameFour = (TextView) findViewById(R.id.view_es_info_cert_type_hint_name_four);

        viewHolder.submitButton = (TextView) findViewById(R.id.btn_es_info_submit);

        // Every slot layout and the submit button route to this activity's onClick, which maps the
        // view id to a slot number or to submit.
        viewHolder.picLayoutOne.setOnClickListener(this);
        viewHolder.picLayoutTwo.setOnClickListener(this);
        viewHolder.picLayoutThree.setOnClickListener(this);
        viewHolder.picLayoutFour.setOnClickListener(this);
        viewHolder.submitButton.setOnClickListener(this);
    }

    /**
     * 展示上传图片失败的提示
     */
    private void showUploadFailureHint() {
        // Swaps the slot's normal hint text for its failure text. The preview and the add icon are
        // left as they are.
        if (1 == picIndex) {
            viewHolder.textHintOne.setVisibility(View.GONE);
            viewHolder.failureHintOne.setVisibility(View.VISIBLE);
        } else if (2 == picIndex) {
            viewHolder.textHintTwo.setVisibility(View.GONE);
            viewHolder.failureHintTwo.setVisibility(View.VISIBLE);
        } else if (3 == picIndex) {
            viewHolder.textHintThree.setVisibility(View.GONE);
            viewHolder.failureHintThree.setVisibility(View.VISIBLE);
        } else if (4 == picIndex) {
            viewHolder.textHintFour.setVisibility(View.GONE);
            viewHolder.failureHintFour.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slot three, and slot four too when certPicNum is 4, become visible and take certPicName as
     * their label. Any count other than 2, 3 or 4 keeps the two-slot layout set in onCreate.
     */
    private void initCertPicViews() {
        switch (certPicNum) {
            case 2:
                viewHolder.picLayoutThree.setVisibility(View.GONE);
                viewHolder.picLayoutFour.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.picLayoutThree.setVisibility(View.VISIBLE);
                viewHolder.picLayoutFour.setVisibility(View.GONE);
                viewHolder.certNameThree.setText(certPicName);
                break;
            case 4:
                viewHolder.picLayoutThree.setVisibility(View.VISIBLE);
                viewHolder.picLayoutFour.setVisibility(View.VISIBLE);
                viewHolder.certNameThree.setText(certPicName);
                viewHolder.certNameFour.setText(certPicName);
                break;
        }
        setCertBackground(certType, certPicNum);
    }

    /**
     * 根据证件类型判断证件名称
     */
    private void showCertTypeHint() {
        // Cert types "1" to "5" each select their own hint. Any other value, including a missing
        // extra, falls through to the last hint resource.
        if ("1".equals(certType)) {
            viewHolder.certTypeHint.setText(getResources().getString(R.string.es_information_user_id_remind));
        } else if ("2".equals(certType)) {
            viewHolder.certTypeHint.setText(getResources().getString(R.string.es_information_user_juzhuzheng_remind));
        } else if ("3".equals(certType)) {
            viewHolder.certTypeHint.setText(getResources().getString(R.string.es_information_user_zanzhuzheng_remind));
        } else if ("4".equals(certType)) {
            viewHolder.certTypeHint.setText(getResources().getString(R.string.es_information_user_jingguanzheng_remind));
        } else if ("5".equals(certType)) {
            viewHolder.certTypeHint.setText(getResources().getString(R.string.es_information_user_junguanzheng_remind));
        } else {
            viewHolder.certTypeHint.setText(getResources().getString(R.string.es_information_user_juminzheng_remind));
        }
    }

    /**
     * 提交证件图片
     */
    private void submitCertPics() {
        // Only the server paths are checked here, so a slot counts as filled only after its upload
        // succeeded.
        if (isCertPicsIncomplete(certPicNum)) {
            displayToast(StringFormatUtil.getString(R.string.es_activity_cert_upload_pic_num_error));
        } else {
            showLoadingView();

        }

    }

    /**
     * 读取exif的时钟方向，用来校正图片显示方向的
     *
     * @param picPath 图片路径
     * @param errMsg  出错后的提示信息
     * @return 返回时钟方向
     */
    public int readExifRotation(String picPath, String errMsg) {
        try {
            ExifInterface exr = new ExifInterface(picPath);
            // A file without an orientation tag reads as ORIENTATION_NORMAL. That value, like the
            // mirrored orientations, maps to 0 degrees, and an IOException also gives 0.
            int angle = exr.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int digree = 0;
            switch (angle) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    digree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    digree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    digree = 270;
                    break;
            }
            return digree;
        } catch (IOException ex) {
            SuningLog.e(this, ex);
        }
        return 0;
    }

    /**
     * 根据文件路径解析出缩略图,用于上传、审理图片用
     *
     * @param fileFullname 图片路径
     * @return 压缩后的图片
     */
    public Bitmap decodeSampledBitmap(String fileFullname) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only flag is cleared again before decoding, so decodeFile runs a single
            // full pixel decode at the computed sample size.
            options.inJustDecodeBounds = true;
            options.inSampleSize = calcSampleSize(fileFullname);
            options.inJustDecodeBounds = false;
            Bitmap bm = BitmapFactory.decodeFile(fileFullname, options);
            // A file that fails to decode gives a null bitmap here. The compress call then throws,
            // and the catch returns null.
            bm = compressBitmapForUpload(bm);
            return bm;
        } catch (Exception e) {
            SuningLog.e("Exception", e.getMessage());
        }
        return null;
    }


    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 要旋转的图片
     * @return 旋转后的图片
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths the resampled pixels. Width and height swap for 90 and 270
        // degrees.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // The input is recycled, so callers must use only the returned bitmap afterwards.
        bitmap.recycle();
        return resizedBitmap;
    }

    /**
     * <p> scaleBitmap</p>
     * 图片按比例缩放
     *
     * @param destWidth  目标宽度
     * @param destHeight 目标高度
     * @return Bitmap
     */
    private Bitmap scaleBitmap(Bitmap bg, double destWidth, double destHeight) {
        int width = bg.getWidth();
        int height = bg.getHeight();
        // Scale factors are independent per axis. For example, 4000 to 500 wide gives 0.125. The
        // caller supplies a target that keeps the aspect ratio.
        float scaleWidth = ((float) destWidth) / width;
        float scaleHeight = ((float) destHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bg, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * 图片压缩<br>
     * 先将长宽超过500的图片等比例缩小到500,否则不缩放 <br>
     * 然后按大小选定起始质量，用质量压缩法压到200K以内
     *
     * @param bitmap 要压缩的图片
     * @return 符合规则的图片
     */
    public Bitmap compressBitmapForUpload(Bitmap bitmap) {
        int max = 500;
        // The longer side is scaled to 500 and the other side follows the same ratio. For example,
        // 4000x3000 is wider than it is tall, so the height becomes 3000 × 500/4000 = 375, giving
        // 500x375. A portrait 3000x4000 gives 375x500.
        if (bitmap.getWidth() > max || bitmap.getHeight() > max) {
            //图片太大，要进行缩放操作
            double destWidth = 500;
            double destHeight = 500;
            Bitmap newbm;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                destHeight = bitmap.getHeight() * (destWidth / bitmap.getWidth());
                newbm = scaleBitmap(bitmap, destWidth, destHeight);
            } else {
                destWidth = bitmap.getWidth() * (destHeight / bitmap.getHeight());
                newbm = scaleBitmap(bitmap, destWidth, destHeight);
            }
            bitmap = newbm;
        }
        // A first JPEG pass at quality 100 measures the image, and its byte count decides the
        // quality at which the reduction loop starts.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int byteNum = baos.toByteArray().length;
        int quality = 100;
        boolean flag = true;
        // Thresholds are in bytes, and 204800 is 200 KiB. A 700,000-byte first pass starts at 80.
        // A size between 200 KiB and 614400 keeps 100, so the loop's first pass repeats quality
        // 100.
        if (byteNum > 4198400) {
            quality = 6;
        } else if (byteNum > 3072000) {
            quality = 10;
        } else if (byteNum > 2560000) {
            quality = 30;
        } else if (byteNum > 1925120) {
            quality = 40;
        } else if (byteNum > 614400) {
            quality = 80;
        } else if (byteNum <= 204800) {//小于200K,直接返回原图
            flag = false;
        }
        if (flag) {//利用质量压缩法 压到200K
            // Each pass re-encodes at the current quality and then lowers it, by 10 above 10 and
            // by 2 otherwise. The loop stops at the first encoding of 204800 bytes or less, so
            // baos holds that encoding. From 80 the sequence is 80, 70, 60 and so on.
            do {
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                byteNum = baos.toByteArray().length;
                if (quality > 10) {
                    quality -= 10;
                } else {
                    quality -= 2;
                }
            } while (byteNum > 204800);
        }
        // The chosen JPEG bytes are decoded back into a Bitmap, so the returned pixels carry that
        // quality's artifacts. When no reduction was needed these are the quality-100 bytes.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

        bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * 处理从相册选择的图片
     *
     * @param data 相册返回的数据
     */
    private void handleSelectedPhotos(Intent data) {
        HashSet<String> selectedPicSet = new HashSet<>();
        try {
            // A cast failure is only logged, and the empty set created above is then used in its
            // place.
            selectedPicSet = (HashSet<String>) data.getSerializableExtra("selected");
        } catch (ClassCastException e) {
            SuningLog.d(TAG, e.toString());
        }
        // The picker is asked for one image, so the path left after the loop is the single
        // selection. With more entries, whichever the set yields last wins.
        for (String path : selectedPicSet) {
            picPath = path;
        }
        // 未选择图片
        if(TextUtils.isEmpty(picPath)) {
            displayToast(R.string.es_activity_cert_upload_pic_path_error);
            return ;
        }
        // 文件不是图片
        if (!"photo".equals(MediaTypeResolver.getMediaType(getFileSuffix(picPath)))) {
            displayToast(R.string.please_select_photos);
            picPath = "";
        } else {
            this.copyFileToTemp(new File(picPath));
            uiHandler.sendEmptyMessage(244);
        }

    }

    /**
     * 图片文件拷贝到临时文件
     *
     * @param sourceFile 源文件
     */
    private void copyFileToTemp(File sourceFile) {
        tempPicFile = null;
        // Every pick overwrites the same temp file name. The bytes are copied unchanged whatever
        // the source format, and a copy error is only logged.
        tempPicFile = new File(ImagePathUtils.getCacheDir() + "esinfopic.png");
        try {
            FileInputStream fis = new FileInputStream(sourceFile);
            FileOutputStream fos = new FileOutputStream(tempPicFile);
            byte b[] = new byte[1024];
            int n;
            while ((n = fis.read(b)) > 0) {
                fos.write(b, 0, n);
            }
            fis.close();
            fos.close();
        } catch (Exception e) {
            SuningLog.e(this, e);
        }
    }

    /**
     * 显示上传成功返回的图片
     */
    private void showUploadedPic(String pictureUrl) {
        // The bitmap is decoded first so the branch below can show it. The server path, the
        // transparent background and the hidden hint, add icon and failure views together mark the
        // slot as done.
        refreshPicBitmap();
        if (1 == picIndex) {
            pic1Path = pictureUrl;
            viewHolder.picImageOne.setImageBitmap(pic1Bitmap);
            viewHolder.picImageOne.setBackgroundColor(getResources().getColor(R.color.transparent));
            viewHolder.textHintOne.setVisibility(View.GONE);
            viewHolder.addIconOne.setVisibility(View.GONE);
            viewHolder.failureHintOne.setVisibility(View.GONE);
        } else if (2 == picIndex) {
            pic2Path = pictureUrl;
            viewHolder.picImageTwo.setImageBitmap(pic2Bitmap);
            viewHolder.picImageTwo.setBackgroundColor(getResources().getColor(R.color.transparent));
            viewHolder.textHintTwo.setVisibility(View.GONE);
            viewHolder.addIconTwo.setVisibility(View.GONE);
            viewHolder.failureHintTwo.setVisibility(View.GONE);
        } else if (3 == picIndex) {
            pic3Path = pictureUrl;
            viewHolder.picImageThree.setImageBitmap(pic3Bitmap);
            viewHolder.picImageThree.setBackgroundColor(getResources().getColor(R.color.transparent));
            viewHolder.textHintThree.setVisibility(View.GONE);
            viewHolder.addIconThree.setVisibility(View.GONE);
            viewHolder.failureHintThree.setVisibility(View.GONE);
        } else if (4 == picIndex) {
            pic4Path = pictureUrl;
            viewHolder.picImageFour.setImageBitmap(pic4Bitmap);
            viewHolder.picImageFour.setBackgroundColor(getResources().getColor(R.color.transparent));
            viewHolder.textHintFour.setVisibility(View.GONE);
            viewHolder.addIconFour.setVisibility(View.GONE);
            viewHolder.failureHintFour.setVisibility(View.GONE);
        }

    }

    /**
     * The slot index is stored before the dialog opens, so the later camera or gallery result is
     * tied to this slot. The dialog is built once and reused, and a second call while it is
     * showing dismisses it.
     */
    private void showPicSelectDialog(int index) {
        picIndex = index;
        if (picDialog == null) {
            picDialog = new PictureSelectDialog(this, dialogClickListener);
        }
        if (picDialog.isShowing()) {
            picDialog.dismiss();
        } else {
            picDialog.show();
        }
    }

    /**
     * <p> dialogClickListener </p>
     * 相册/相机弹出框的回调监听
     */
    View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_picture_selectfrom_camera) {
                //照相
                openCamera();
            } else if (view.getId() == R.id.btn_picture_selectfrom_storage) {
                //相册
                openGallery();
            } else if (view.getId() == R.id.btn_picture_select_cancel) {
                //取消
                if (picDialog != null && picDialog.isShowing()) {
                    picDialog.dismiss();
                }
            }
            // The dialog closes after any of its buttons, including a camera or gallery choice.
            if (picDialog != null && picDialog.isShowing()) {
                picDialog.dismiss();
            }
        }
    };

    private void uploadPicAsync() {
        // Nothing starts when the copy step left no file. The worker thread posts all of its
        // results back through uiHandler.
        if (tempPicFile != null && tempPicFile.exists()) {
            new Thread() {
                @Override
                public void run() {
                    uploadPicToServer();
                }
            }.start();
        }
    }

    /**
     * For 2, 3 or 4 slots, it reports true when any required server path is empty. Any other count
     * is treated as complete.
     */
    private boolean isCertPicsIncomplete(int certPicNum) {
        switch (certPicNum) {
            case 2:
                if (TextUtils.isEmpty(pic1Path) || TextUtils.isEmpty(pic2Path)) {
                    return true;
                }
                break;
            case 3:
                if (TextUtils.isEmpty(pic1Path) || TextUtils.isEmpty(pic2Path) ||
                        TextUtils.isEmpty(pic3Path)) {
                    return true;
                }
                break;
            case 4:
                if (TextUtils.isEmpty(pic1Path) || TextUtils.isEmpty(pic2Path) ||
                        TextUtils.isEmpty(pic3Path) || TextUtils.isEmpty(pic4Path)) {
                    return true;
                }
                break;
        }
        return false;
    }

    private void uploadPicToServer() {
        // With no active network, only message 247 is sent and no request is made.
        if (NetUtils.getActiveNetwork(this) == null) {
            uiHandler.sendEmptyMessage(247);
            return;
        }
        // The order id and the slot index travel as query parameters. For example, slot 2 ends the
        // URL with "&index=2".
        String picUrl = SuningUrl.MFS_SUNING_COM + "mfs-web/energySave/private/inner/uploadEnergySavePic.do";
        StringBuilder urlSB = new StringBuilder();
        urlSB.append(picUrl);
        urlSB.append("?orderId=");
        urlSB.append(orderId);
        urlSB.append("&").append("index=").append(picIndex);
        SuningLog.d("cax", "==cax==mPicPath==" + picPath);
        // The suffix comes from picPath, the original file, not from the temp file. A camera pick
        // always gives "jpg".
        String picSuffix = picPath.substring(picPath.lastIndexOf(".") + 1, picPath.length());
        SuningLog.d("cax", "==cax==picSuffix==" + picSuffix);
        SuningLog.d("cax", "==cax==url==" + urlSB.toString());
        // The comparison is exact and case-sensitive. "JPG", "jpg", "jpeg" and "bmp" pass, while
        // "JPEG" or "png" goes to message 248.
        if ("JPG".equals(picSuffix) || "jpg".equals(picSuffix) || "jpeg".equals(picSuffix) || "bmp".equals(picSuffix)) {
            try {
                URL reqUrl = new URL(urlSB.toString());
                SuningHurlStack.UrlFilter ufr = SuningCaller.getInstance().getTaskUrlFilter();
                // The shared caller may rewrite the URL through its filter, and the request goes
                // to the unchanged URL when no filter is set.
                URL finalUrl = ufr != null ? ufr.performFiltering(reqUrl) : reqUrl;
                SuningLog.d("carter","multipart url: "+urlSB.toString());
                HttpURLConnection con = HttpUrlConnectionUtils.openConnection(finalUrl);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestMethod("POST");
                con.setReadTimeout(60000);
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                // The literal "******" serves as the multipart boundary. The opening, part header
                // and closing lines below must repeat it exactly.
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "******");

                // 添加cookie
                if (isNetworkAvailable()) {
                    // When the network is available, the request carries the shared session
                    // cookies, with cityId replaced by the located city.
                    con.setRequestProperty("Cookie",buildCookieHeader(SuningCaller.getInstance().getCookies()));
                }

                OutputStream os = con.getOutputStream();
                DataOutputStream ds = new DataOutputStream(os);
                //写路径到请求Body
                ds.writeBytes("--" + "******" + "\r\n");
                ds.writeBytes("Content-Disposition: form-data; " +
                        "name=\"file\"; filename=\"" + "certpic.jpg" + "\"" + "\r\n");
                ds.writeBytes("\r\n");
                //写文件到请求Body
                FileInputStream fStream = new FileInputStream(tempPicFile);
                //每次写入10K
                int bufferSize = 1024 * 10;
                byte[] buffer = new byte[bufferSize];
                int length = 0;
                long uploadtest = fStream.available();
                SuningLog.i(this, "FileInputStream.available======>"+uploadtest);
                // The size check happens after the part header has already been written. It takes
                // available() as the file length, and the limit is 5 × 1024 × 1024 = 5,242,880
                // bytes.
                if(uploadtest>(1024*1024*5)){
                    // The first oversize attempt re-encodes the temp file from the original and
                    // retries through message 244. A second oversize attempt, with the flag
                    // already set, reports 249.
                    if(sizeOverLimit){
                        uiHandler.sendEmptyMessage(249);
                    }else{
                        saveBitmapToTempFile();//压缩后再试一次
                    }
                    return;
                }
                // A file within the limit resets the flag, so the next pick again gets one
                // re-encode attempt.
                sizeOverLimit = false;
                //从文件读取数据至缓冲区
                while ((length = fStream.read(buffer)) != -1) {
                    //将资料写入DataOutputStream中
                    ds.write(buffer, 0, length);
                }
                fStream.close();
                ds.writeBytes("\r\n");
                ds.writeBytes("--" + "******" + "--" + "\r\n");
                ds.flush();
                SuningLog.d("carter","multipart 返回码为: "+con.getResponseCode());
                SuningLog.d("carter","multipart 返回信息为: "+con.getResponseMessage());
                // Only HTTP 200 is parsed, and any other status, like any exception, ends as
                // message 246.
                if(HttpURLConnection.HTTP_OK==con.getResponseCode()){
                    InputStream is = con.getInputStream();
                    InputStreamReader ir = new InputStreamReader(is,"utf-8");
                    BufferedReader reader = new BufferedReader(ir);
                    // Only the first line of the body is read, so the JSON reply must fit on one
                    // line.
                    String result = reader.readLine();
                    is.close();
                    SuningLog.d("carter","multipart 返回信息result为: "+result);
                    handleUploadResponse(result);
                }else {
                    uiHandler.sendEmptyMessage(246);
                }
                ds.close();
            } catch (Exception e) {
                SuningLog.e(this, e);
                SuningLog.d("carter","multipart 网络异常。。。。。。。");
                uiHandler.sendEmptyMessage(246);
            }
        } else {
            uiHandler.sendEmptyMessage(248);
        }

    }

    /**
     * A "success" status posts 245 with srcPath, and optString gives an empty string when that key
     * is absent. Any other status shows errorMsg, or the network toast when it is empty.
     * Unparseable JSON is only logged.
     */
    private void handleUploadResponse(String result){
        try {
            JSONObject resultJson = new JSONObject(result);
            String retStatus = resultJson.optString("status");
            if ("success".equals(retStatus)) {
                String dstPath = resultJson.optString("srcPath");
                Message msg = uiHandler.obtainMessage();
                msg.what = 245;
                msg.obj = dstPath;
                uiHandler.sendMessage(msg);
            } else {
                String errorMsg = resultJson.optString("errorMsg");
                if (!TextUtils.isEmpty(errorMsg)) {
                    displayToast(errorMsg);
                }else{
                    displayToast(R.string.returngoods_check_up_network);
                }
            }
        } catch (JSONException jonex) {
            SuningLog.e(this, jonex);
        }
    }

    /**
     * Joins name=value pairs with "; " and skips any cookie named cityId, case-insensitively. The
     * location service's city code is then appended as the one cityId. For example, cookies a=1
     * and b=2 give "a=1; b=2; cityId=" followed by that code.
     */
    private String buildCookieHeader(List<HttpCookie> cookies) {
        int size = cookies.size();
        StringBuilder buffer = new StringBuilder();
        int last = size;
        for(int i = 0; i != size; ++i) {
            HttpCookie cookie = cookies.get(i);
            // 跳过cityId的Cookie，最后统一追加定位城市
            if("cityId".equalsIgnoreCase(cookie.getName())) continue;
            buffer.append(cookie.getName()).append("=").append(cookie.getValue());
            if(i < last -1) {
                buffer.append("; ");
            }
        }
        String cookieOptions = "; cityId=" + getLocationService().getCityPDCode();
        buffer.append(cookieOptions);
        return buffer.toString();
    }

    /**
     * 将已经压缩合格的图片数据存入文件
     */
    private void saveBitmapToTempFile(){
        // The bitmap is rebuilt from picPath through the same sampling, compression and rotation
        // used for previews, so it is at most 500 px on its longer side.
        Bitmap currBm = loadCurrentBitmap();
        try {
            BufferedOutputStream bos;
            FileOutputStream output = new FileOutputStream(tempPicFile);
            bos = new BufferedOutputStream(output);
            // PNG ignores the quality argument, so the temp file becomes a lossless encoding of
            // the already reduced pixels.
            currBm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            // Setting the flag before re-posting 244 makes the retry take the 249 branch if the
            // file is still over the limit.
            sizeOverLimit = true;
            uiHandler.sendEmptyMessage(244);
        } catch (IOException e) {
            SuningLog.e(TAG, "e =" + e);
            displayToast(R.string.es_activity_cert_upload_pic_size_error);
        }
    }

    /**
     * Sets sample background images on slots three and four for types "2" to "5", and also for "6"
     * and "7" when there are four slots. Other types, or other slot counts, leave the layout's
     * backgrounds in place.
     */
    private void setCertBackground(String certType, int certPicNum) {
        if (3 == certPicNum) {
            if ("2".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.ju_zhu_zheng_1));
            } else if ("3".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan_zhu_zheng));
            } else if ("4".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.jing_guan_zheng_1));
            } else if ("5".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.jun_guan_zhyeng));
            }
        } else if (4 == certPicNum) {
            if ("2".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.ju_zhu_zheng_1));
                viewHolder.picImageFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.ju_zhu_zheng_2));
            } else if ("3".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan_zhu_zheng));
                viewHolder.picImageFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.zan_zhu_zheng));
            } else if ("4".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.jing_guan_zheng_1));
                viewHolder.picImageFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.jing_guan_zheng_2));
            } else if ("5".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.jun_guan_zhyeng));
                viewHolder.picImageFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.jun_guan_zhyeng));
            } else if ("6".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.ju_min_zheng_1));
                viewHolder.picImageFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.ju_min_zheng_2));
            }else if ("7".equals(certType)) {
                viewHolder.picImageThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.bj_ju_zhu_zheng_1));
                viewHolder.picImageFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.bj_ju_zhu_zheng_2));
            }
        }
    }

    /**
     * On success it shows a toast and opens the order list. Error code 3 routes to login, and any
     * other failure shows the result data as an alert only when that string is non-empty.
     */
    private void handleUploadResult(SuningNetResult result){
        hideLoadingView();
        if (result.isSuccess()) {
            displayToast(R.string.es_activity_upload_submit_succ);
            goToOrderList();
        } else if (result.getErrorCode() == 3) {
            gotoLogin();
        } else {
            String errInfo = (String)result.getData();
            if (!TextUtils.isEmpty(errInfo)) {
                displayAlertMessag(errInfo);
            }
        }
    }

}
