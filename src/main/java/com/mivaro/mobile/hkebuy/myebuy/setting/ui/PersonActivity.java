/*
 * Shows and edits the signed-in member's account page: avatar, nickname, sex, birthday, mobile
 * number and bound email, plus links to addresses, password, settings, privacy, membership card,
 * account closing and logout. Member data arrives through network tasks whose ids (200, 204, 203,
 * 201, 299) route each reply in onNetResult to the matching view update. An avatar change goes
 * through a picker or the camera, an optional crop, and then an upload whose outcome comes back as
 * a Handler message. Clicks made while signed out start login and are replayed afterwards, and
 * onResume reloads member data every time the page returns.
 */
package com.mivaro.mobile.hkebuy.myebuy.setting.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.easyphotos.EasyPhotos;
import com.mivaro.mobile.ebuy.easyphotos.builder.PhotoPickerBuilder;
import com.mivaro.mobile.ebuy.easyphotos.models.album.entity.Photo;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionCallBack;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionRequest;
import com.mivaro.mobile.ebuy.snsdk.permission.PermissionResult;
import com.mivaro.mobile.ebuy.snsdk.permission.policy.UIRejectPolicy;
import com.mivaro.mobile.ebuy.snsdk.permission.ui.UIConfig;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.ActivityNavigator;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.barcode.analysis.CacheDirUtils;
import com.mivaro.mobile.hkebuy.barcode.analysis.StorageUtils;
import com.mivaro.mobile.hkebuy.barcode.media.MediaUriUtils;
import com.mivaro.mobile.hkebuy.base.PrivacyActivity;
import com.mivaro.mobile.hkebuy.custom.camera.CropImageActivity;
import com.mivaro.mobile.hkebuy.home.task.EmailAliasTask;
import com.mivaro.mobile.hkebuy.home.task.HeadPicUploader;
import com.mivaro.mobile.hkebuy.home.task.UpdateMemberInfoTask;
import com.mivaro.mobile.hkebuy.home.task.UserInfoTask;
import com.mivaro.mobile.hkebuy.view.dialog.DialogBuilder;
import com.mivaro.mobile.hkebuy.myebuy.entrance.ui.ModifyNickNameActivity;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.ActivityInfo2;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.custom.HeaderImageView;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.PictureSelectDialog;
import com.mivaro.mobile.hkebuy.myebuy.entrance.util.SexSelectDialog;
import com.mivaro.mobile.hkebuy.myebuy.receiver.ui.manager.ReceiveAddrListActivity;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.EmuiChecker;
import com.mivaro.mobile.hkebuy.util.FileUtils;
import com.mivaro.mobile.hkebuy.util.StringUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.hkebuy.util.photo.PhotoSourceHelper;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

public class PersonActivity extends SuningActivity implements OnClickListener {
    /**
     * Membership card number from the latest successful user info result (task 200); it is passed
     * to the card page only when non-empty.
     */
    private String cardNum;
    /**
     * Last known birthday as year, month and day joined by dashes; it seeds the date picker and is
     * replaced by newBirthday only after task 203 succeeds.
     */
    private String birthday = "";

    /**
     * 是否允许修改生日
     */

    private boolean canModifyBirth = false;
    private TextView nicknameView;
    private TextView sexView;
    private TextView birthView;

    private TextView mobileNumView;

    /**
     * Nickname from task 200, forwarded to the nickname editor; it stays null until the first
     * successful result.
     */
    private String nickName;
    /**
     * Date picked in the dialog, held until task 203 replies so that the stored birthday and its
     * view change only on success.
     */
    private String newBirthday = "";
    private HeaderImageView headerImage;
    /**
     * Timestamped name of the file the older camera path writes into getPhotoDir(); it is read
     * back when CAMERA_REQUEST_CODE returns.
     */
    private String headPicFileName;
    /**
     * Regenerated on every cropImage call; the crop result rebuilds the file from it, so a crop
     * result only points at the right file when cropImage ran earlier in this same instance.
     */
    private String cropFileName;
    /**
     * Set only on the crop path; applyHeadImage shows the file, deletes it and clears the field.
     * Picker uploads leave it null, so after such an upload the new avatar comes only from the
     * member info reload.
     */
    private File headImageFile;
    private SexSelectDialog sexDialog;
    private PictureSelectDialog pictureDialog;
    private LinearLayout mobileChangeLayout;//修改手机号
    private TextView bindEmailView;//绑定邮箱
    private TextView emailMessageView;//绑定的邮箱

    /**
     * Handler that HeadPicUploader posts its result to; it holds this activity only weakly.
     */
    private ActivityHandler activityRef;

    /**
     * 重新登录操作的view id
     */
    private int pendingViewId;
    /**
     * 调取的是否是相机
     */
    private int pendingRequestType;

    /**
     * Localized sex label chosen in the dialog; it reaches the view and the cached UserInfo only
     * when task 201 succeeds.
     */
    private String selectedSex = "";
    private static final int CAMERA_REQUEST_CODE = 242;
    private static final int GALLERY_REQUEST_CODE = 243;
    private static final int CROP_REQUEST_CODE = 241;

    /**
     * Computed once in onCreate from SDK level, model and brand. When true, gallery results are
     * resolved to a file path and re-wrapped through FileProvider, and the system crop intent gets
     * a read grant on its source.
     */
    private boolean needUriGrantFlag = false;//是否需要通过grant权限
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 199;
    private static final int PERMISSION_REQUEST_CODE_CAMERA = 1999;
    /**
     * FileProvider authority used to turn local files into content Uris;
     * FileProvider.getUriForFile throws unless it matches a provider declared for this app.
     */
    private static final String AUTHORITY = "com.mivaro.mobile.hkebuy.fileprovider";

    /**
     * Shown only when signed in at creation, and hidden again after a successful logout.
     */
    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myebuy_person_info, true);
        setHeaderTitle(R.string.myebuy_manager_account);
        initViews();
        SuningLog.i("Build.MODEL " + Build.MODEL + " Build.device " + Build.DEVICE);
        // Several separate rules turn the flag on: some models or ROMs from KitKat up, some models
        // and brands at any level, one model family from Lollipop MR1 up, and every device from
        // Oreo up. Nothing in this class sets it back to false.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (Build.MODEL.toLowerCase(Locale.getDefault()).contains("nexus") ||
                Build.MODEL.toLowerCase(Locale.getDefault()).contains("huawei") ||
                EmuiChecker.isEmui())) || Build.MODEL.toLowerCase(Locale.getDefault()).contains("oppo r9") || Build.MODEL.toLowerCase(Locale.getDefault()).contains("oppo r11")
                || Build.BRAND.toLowerCase(Locale.getDefault()).contains("meizu") || Build.BRAND.toLowerCase(Locale.getDefault()).contains("360")) {
            needUriGrantFlag = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.MODEL.toLowerCase(Locale.getDefault()).contains("oppo")) {
            needUriGrantFlag = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            needUriGrantFlag = true;
        }
        // Created here so that it exists before any upload starts, because uploadHeadImage hands
        // it to the uploader.
        activityRef = new ActivityHandler(this);
        // Page statistics labels; the page name reuses getStatisticsTitle so both report the same
        // title.
        getPageStatisticsData().setPageName(getStatisticsTitle());
        getPageStatisticsData().setLayer1("10009");
        getPageStatisticsData().setLayer3("null/null");
        getPageStatisticsData().setLayer4(getString(R.string.layer4_myebuy_person));
    }

    /**
     * Forwards messages to the activity through a weak reference, so a pending upload does not
     * keep a finished activity in memory; messages that arrive after the activity has been
     * collected are dropped.
     */
    private static class ActivityHandler extends Handler {

        WeakReference<PersonActivity> activityRef;

        ActivityHandler(PersonActivity activity) {
            this.activityRef = new WeakReference<PersonActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    // 头像上传结果: 1701 成功, 1702 失败
    private void handleMessage(Message message) {
        // Hides the loader shown by uploadHeadImage before either outcome is handled. On 1701 the
        // member info is reloaded and the local cropped file, if any, is shown at once; 1702 shows
        // a failure toast; any other code only hides the loader.
        hideLoadingView();
        switch (message.what) {
            case 1701:
                loadMemberInfo();
                applyHeadImage(true);
                break;
            case 1702:
                applyHeadImage(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here makes edits done in pages opened from this one, such as the nickname
        // editor, appear on return; the first load of the page also happens here, right after
        // onCreate.
        loadMemberInfo();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.myebuy_manager_account);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Records the back click for statistics and then leaves the default back handling
        // unchanged.
        StatisticsTools.setClickEvent("20171133");
        return super.onBackKeyPressed();
    }

    private void initViews() {
        pendingViewId = -1;
        headerImage = (HeaderImageView) findViewById(R.id.hiv_member_info_header);
        headerImage.setBorderWith(1.0F);
        headerImage.setBorderColor("#00ffffff");
        nicknameView = (TextView) findViewById(R.id.tv_member_nickname);
        sexView = (TextView) findViewById(R.id.tv_member_sex);
        birthView = (TextView) findViewById(R.id.tv_member_birth);
        LinearLayout start_member = (LinearLayout) findViewById(R.id.ll_my_huiyuanka);
        LinearLayout ll_dizhi_guanli = (LinearLayout) findViewById(R.id.ll_dizhi_guanli);
        LinearLayout ll_bind_mail = (LinearLayout) findViewById(R.id.ll_bind_mail);
        LinearLayout ll_alter_password = (LinearLayout) findViewById(R.id.ll_alter_password);
        LinearLayout ll_tongyong_setting = (LinearLayout) findViewById(R.id.ll_tongyong_setting);
        mobileChangeLayout = (LinearLayout) findViewById(R.id.rl_change_mobilenum);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        bindEmailView = (TextView) findViewById(R.id.bind_email);
        emailMessageView = (TextView) findViewById(R.id.email_message);
        logoutButton = (Button) findViewById(R.id.setting_goout_login);
        mobileChangeLayout.setOnClickListener(this);
        mobileNumView = (TextView) findViewById(R.id.tv_change_mobilenum);
        start_member.setOnClickListener(this);
        ll_dizhi_guanli.setOnClickListener(this);
        ll_bind_mail.setOnClickListener(this);
        ll_alter_password.setOnClickListener(this);
        ll_tongyong_setting.setOnClickListener(this);

        findViewById(R.id.ll_close_rukou).setOnClickListener(this);

        // Logout visibility is decided once from the login state at creation; later the logout
        // callback is the only code that changes it.
        if (!isLogin()) {
            logoutButton.setVisibility(View.GONE);
        } else {
            logoutButton.setVisibility(View.VISIBLE);
            logoutButton.setOnClickListener(this);
        }

    }

    private void loadMemberInfo() {
        // While signed in, sends two requests: user details (id 200) and the bound email (id 204)
        // with a fresh transaction number. Signed out, nothing is sent and the views stay as they
        // are.
        if (isLogin()) {
            UserInfoTask userInfoTask = new UserInfoTask();
            userInfoTask.setCustNum(getUserService().getCustNum());
            userInfoTask.setId(200);
            executeNetTask(userInfoTask);

            EmailAliasTask emailAliasTask = new EmailAliasTask();
            emailAliasTask.setId(204);
            emailAliasTask.setTransNo(StringUtil.generateSrsId());
            executeNetTask(emailAliasTask);
        }
    }

    @Override
    public boolean isLogin() {
        // A missing user service counts as signed out.
        UserService content = getUserService();
        if (content != null) {
            return content.isLogin();
        }
        return false;
    }

    private void showPictureDialog() {

        // Builds the source chooser once on first use and reuses it; its buttons are handled by
        // pictureClickListener.
        if (pictureDialog == null) {
            pictureDialog = new PictureSelectDialog(this, pictureClickListener);
        }
        pictureDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            // Request 101 is the photo picker opened by both openCamera and openGallery; it
            // returns file paths, so the first photo is uploaded directly without a crop. Any
            // exception while building the file or uploading shows the no-picture toast.
            if (requestCode == 101) {//sdk选择相片的结果
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos == null || resultPhotos.isEmpty()) {
                    return;
                }
                Photo photo = resultPhotos.get(0);
                try {
                    uploadHeadImage(new File(photo.path));
                } catch (Exception e) {
                    displayToast(getString(R.string.act_myebuy_device_error_nopic));
                    SuningLog.e(this, e);
                }
            } else {
                switch (requestCode) {
                    case CROP_REQUEST_CODE:
                        // The crop output was written to getPhotoDir() under cropFileName, the
                        // name set by the cropImage call that launched this crop.
                        headImageFile = new File(getPhotoDir(), cropFileName);
                        uploadHeadImage(headImageFile);
                        break;
                    case CAMERA_REQUEST_CODE:
                        try {
                            // The older camera path wrote headPicFileName into the photo
                            // directory. From N the file is exposed through FileProvider, since
                            // file Uris can no longer be handed to other apps, and it is then
                            // cropped to 200 by 200.
                            File cropTempFile = new File(getPhotoDir(), headPicFileName);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri imageUri = FileProvider.getUriForFile(PersonActivity.this, AUTHORITY, cropTempFile);
                                cropImage(imageUri, 200, 200);
                            } else {
                                cropImage(Uri.fromFile(cropTempFile), 200, 200);
                            }
                        } catch (Exception e) {
                            displayToast(getString(R.string.act_myebuy_device_error_nopic));
                            SuningLog.e(this, e);
                        }
                        break;
                    case GALLERY_REQUEST_CODE:
                        // With the flag, the returned Uri is turned into a real file path and
                        // re-exposed through FileProvider so the crop app can read it; without it
                        // the Uri goes to the crop unchanged.
                        if (needUriGrantFlag) {
                            if (data == null) {
                                return;
                            }
                            Uri imgUri = data.getData();
                            String imgPath = null;
                            Cursor cursor = null;
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    // Document ids have the form type:id, for example image:42
                                    // gives 42, which is matched against the media _ID to read the
                                    // DATA path. An id without a colon throws and ends in the
                                    // error toast.
                                    String wholeID = MediaUriUtils.getDocumentId(imgUri);
                                    String id = wholeID.split(":")[1];
                                    String[] proj = {MediaStore.Images.Media.DATA};
                                    String sel = MediaStore.Images.Media._ID + "=?";
                                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, new String[]{id}, null);
                                    if (cursor != null) {
                                        int index = cursor.getColumnIndex(proj[0]);
                                        if (cursor.moveToFirst()) {
                                            imgPath = cursor.getString(index);
                                        }
                                    }
                                } else {
                                    // Before KitKat the returned Uri is queried directly for its
                                    // DATA column.
                                    String[] ss = new String[]{MediaStore.Images.Media.DATA};
                                    cursor = getContentResolver().query(imgUri, ss, null, null, null);
                                    if (cursor != null) {
                                        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                        cursor.moveToFirst();
                                        imgPath = cursor.getString(index);
                                    }
                                }
                                // If no path was found, nothing happens and no crop is started.
                                if (imgPath != null) {
                                    Uri contentUri = FileProvider.getUriForFile(PersonActivity.this, AUTHORITY, new File(imgPath));
                                    cropImage(contentUri, 200, 200);
                                }
                            } catch (Exception e) {
                                displayToast(getString(R.string.act_myebuy_device_error_nopic));
                                SuningLog.e(this, e);
                            } finally {
                                // The cursor is closed on every path, including after an
                                // exception.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else {
                            try {
                                Uri imageUri = data.getData();
                                cropImage(imageUri, 200, 200);
                            } catch (Exception e) {
                                displayToast(getString(R.string.act_myebuy_device_error_nopic));
                                SuningLog.e(this, e);
                            }
                        }
                        break;
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the crop reopens the source the user came from, using pendingRequestType;
            // every other cancelled request is ignored.
            if (requestCode == CROP_REQUEST_CODE) {
                //从裁剪返回
                if (pendingRequestType == CAMERA_REQUEST_CODE) {
                    //从相机返回时需要重新唤起相机
                    openCamera();
                } else {
                    openGallery();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated clicks are dropped before any other check.
        if (DateUtil.isDoubleClick()) {
            return;
        }
        // Signed out, any click starts login and remembers the clicked view; login result code 1
        // counts as success and 3 as failure, and other codes are ignored.
        if (!isLogin()) {
            gotoLogin(new LoginListener() {

                @Override
                public void onLoginResult(int resultCode) {
                    if (resultCode == 1) {
                        onLoginFinished(true);
                    } else if (resultCode == 3) {
                        onLoginFinished(false);
                    }
                }
            });
            pendingViewId = view.getId();
            return;
        }
        switch (view.getId()) {
            case R.id.ll_member_info_header:
                StatisticsTools.setClickEvent("898001049");
                showPictureDialog();
                break;
            case R.id.ll_member_info_nickname:
                StatisticsTools.setClickEvent("898001053");
                Intent intent = new Intent();
                intent.setClass(PersonActivity.this, ModifyNickNameActivity.class);
                intent.putExtra("nickName", nickName);
                startActivity(intent);
                break;
            case R.id.rl_member_sex:
                StatisticsTools.setClickEvent("898001054");
                if (sexDialog == null) {
                    sexDialog = new SexSelectDialog(this, sexClickListener);
                }
                sexDialog.show();
                break;
            case R.id.rl_member_birth:
                StatisticsTools.setClickEvent("898001058");
                // The flag comes from the last user info result, so it is false until task 200 has
                // succeeded.
                if (!canModifyBirth) {
                    displayToast(R.string.myebuy_meminfo_cannt_modify_birth);
                    return;
                }
                int year = 0;
                int month = 0;
                int day = 0;
                // Seeds the picker from birthday, for example 1990-05-07 gives 1990, 5 and 7. The
                // parts go into temporaries first, so one bad part leaves all three at 0 rather
                // than a mix; a string without exactly three parts also leaves 0.
                if (!TextUtils.isEmpty(birthday)) {
                    String[] ymd = birthday.split("-");
                    if (ymd.length == 3) {
                        try {
                            int parsedYear = Integer.parseInt(ymd[0]);
                            int parsedMonth = Integer.parseInt(ymd[1]);
                            int parsedDay = Integer.parseInt(ymd[2]);
                            year = parsedYear;
                            month = parsedMonth;
                            day = parsedDay;
                        } catch (NumberFormatException e) {
                            // 日期格式不正确时使用默认值 0
                        }
                    }
                }
                // The date dialog gets the parsed values as they are, with 0 where the birthday is
                // unknown.
                final ActivityInfo2 dialog = new ActivityInfo2(this, year, month, day);
                dialog.setOnDateSelectListener(new ActivityInfo2.DateSelectListener() {

                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Pads month and day to two digits, so 1990, 5 and 7 become 1990-05-07,
                        // the same form the seeding code splits.
                        String monthStr = "";
                        if (month < 10) {
                            monthStr = "0" + month;
                        } else {
                            monthStr = month + "";
                        }
                        String dayStr = "";
                        if (day < 10) {
                            dayStr = "0" + day;
                        } else {
                            dayStr = day + "";
                        }
                        newBirthday = year + "-" + monthStr + "-" + dayStr;
                        // 2: 修改生日
                        UpdateMemberInfoTask task = new UpdateMemberInfoTask(2, newBirthday);
                        // The reply arrives as id 203 in onNetResult, which only then copies
                        // newBirthday into birthday and the view.
                        task.setCustNum(getUserService().getCustNum());
                        task.setId(203);
                        executeNetTask(task);

                    }
                });
                dialog.show();
                break;
            case R.id.rl_change_mobilenum:
                // Sends an eligibility check (id 299); the mobile change page opens only if the
                // server accepts it.
                requestChangeMobile();
                break;
            case R.id.ll_my_huiyuanka:
                StatisticsTools.setClickEvent("898001059");
                Intent intent1 = new Intent();
                intent1.setClass(PersonActivity.this, MyMembershipCardActivity.class);
                // The card number is added only when a successful task 200 supplied one.
                if (!TextUtils.isEmpty(cardNum)) {
                    intent1.putExtra("cardNum", cardNum);
                }
                startActivity(intent1);
                break;

            case R.id.ll_bind_mail:
                StatisticsTools.setClickEvent("898001061");
                // The email text is filled only by a successful task 204 with a non-empty address,
                // so non-empty text means an email is already bound and the bind page is not
                // opened.
                if (!TextUtils.isEmpty(emailMessageView.getText().toString())) {
                    displayToast(R.string.yi_bind_email);
                } else {
                    new ActivityNavigator(PersonActivity.this).openWebView(
                            SuningUrl.HK_HKSUNING_COM + "m/bindemailone");
                }
                break;

            case R.id.ll_dizhi_guanli:
                StatisticsTools.setClickEvent("898001060");
                startActivity(new Intent(PersonActivity.this, ReceiveAddrListActivity.class));
                break;
            case R.id.ll_alter_password:
                StatisticsTools.setClickEvent("898001062");
                new ActivityNavigator(PersonActivity.this).openWebView(
                        SuningUrl.HK_HKSUNING_COM + "m/resetpassword");
                break;

            case R.id.ll_tongyong_setting:
                StatisticsTools.setClickEvent("898001063");
                startActivity(new Intent(PersonActivity.this, SettingActivity.class));
                break;

            case R.id.ll_close_rukou:
                // Opens the account closing flow as a web page.
                String start_url = SuningUrl.AQ_SUNING_COM + "asc/wap/cancellation/cancellationreason_1.do";
                new ActivityNavigator(PersonActivity.this).openWebView(start_url);
                break;

            case R.id.ll_privacy:
                startActivity(new Intent(PersonActivity.this, PrivacyActivity.class));
                break;

            case R.id.setting_goout_login:
                StatisticsTools.setClickEvent("898001064");

                // Confirm runs logoutClickListener; cancel uses emptyClickListener, which does
                // nothing itself.
                final String confirmBtnLabel = getString(R.string.pub_confirm);
                String cancelBtnLabel = getString(R.string.pub_cancel);

                displayDialog(
                        null,
                        getString(R.string.setting_logon_out_or_not_prompt),
                        cancelBtnLabel, emptyClickListener, confirmBtnLabel, logoutClickListener);
                break;

        }
    }

    /**
     * No-op listener for the cancel button of the logout dialog.
     */
    private OnClickListener emptyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Shows a loader and signs out through the user service; the callback hides the loader
     * whatever the outcome.
     */
    private OnClickListener logoutClickListener = new OnClickListener() {


        @Override
        public void onClick(View v) {
            showLoadingView();
            getUserService().logout(new UserService.LogoutCallback() {

                @Override
                public void onLogoutResult(boolean result) {
                    hideLoadingView();
                    // This preference is reset to 0 after every logout attempt, successful or not.
                    SuningSP.getInstance().putPreferencesVal("safescore_showtime", 0L);
                    if (result) {
                        // Only when the service also reports signed out are the cached gender
                        // cleared, the button hidden and the login page opened before this page
                        // closes; a true result with a still-active session does nothing more.
                        if (!isLogin()) {
                            SuningSP.getInstance().putPreferencesVal("sp_gender", "");
                            logoutButton.setVisibility(View.GONE);
                            new ActivityNavigator(PersonActivity.this).openLogin();
                            finish();
                        }
                    } else {
                        displayToast(R.string.cancel_error);
                    }
                }
            });
        }
    };


    /**
     * 处理登录逻辑
     *
     * @param isSuccess
     */
    private void onLoginFinished(boolean isSuccess) {
        // On success reloads member data and replays the click that started login, found by id in
        // this layout; a failed login does nothing here.
        if (isSuccess) {
            loadMemberInfo();
            // 登录后认为是打开，自动重新响应按下的视图
            if (pendingViewId > 0) {
                View pendingView = findViewById(pendingViewId);
                if (pendingView != null) {
                    pendingView.performClick();
                }
            }
        }
    }

    @Override
    public void onNetResult(SuningJsonTask jsonTask, SuningNetResult result) {
        // Replies are routed by the id set on each task; a null task or a null result is ignored.
        if (jsonTask == null) {
            return;
        }
        int id = jsonTask.getId();
        switch (id) {
            case 200:
                if (result != null) {
                    // A failed user info request calls bindUserInfo with false, which leaves every
                    // view unchanged.
                    if (result.isSuccess()) {
                        bindUserInfo(true, (UserInfo) result.getData());
                    } else {
                        bindUserInfo(false, null);
                    }
                }
                break;
            case 204://绑定邮箱 以至绑定邮箱状态
                if (result != null) {
                    if (result.isSuccess()) {
                        // Non-empty data means an email is bound. Empty data and failure both
                        // reset the views to the unbound state, which the bind click relies on,
                        // and failure also shows the server message.
                        String bindedEmail = (String) result.getData();
                        if (!TextUtils.isEmpty(bindedEmail)) {
                            bindEmailView.setText(R.string.yi_bind_email);
                            emailMessageView.setText(bindedEmail);
                        } else {
                            bindEmailView.setText(R.string.bind_email);
                            emailMessageView.setText("");
                        }
                    } else {
                        bindEmailView.setText(R.string.bind_email);
                        emailMessageView.setText("");
                        displayToast(result.getErrorMessage());
                    }
                }
                break;
            case 203:
                if (result != null) {
                    if (result.isSuccess()) {
                        // On success the data is a message string, shown as a toast.
                        displayToast((String) result.getData());
                        loadMemberInfo();
                        // Only now does the picked date become the stored birthday, so a failed
                        // update keeps the old value for the next picker seed.
                        birthView.setText(birthday = newBirthday);
                    } else {
                        displayToast(result.getErrorMessage());
                    }
                }
                break;
            case 201:
                if (result != null) {
                    if (result.isSuccess()) {
                        displayToast((String) result.getData());
                        // Updates the gender on the cached UserInfo in place, when one exists,
                        // along with the label.
                        if (getUserService().getUserInfo() != null) {
                            getUserService().getUserInfo().gender = selectedSex;
                        }
                        sexView.setText(selectedSex);
                    } else {
                        displayToast(result.getErrorMessage());
                    }
                }
                break;

            case 299:
                if (result != null) {
                    // Accepted requests open the mobile change page in a web view; otherwise the
                    // error message code is mapped to a dialog text.
                    if (result.isSuccess()) {
                        new ActivityNavigator(PersonActivity.this)
                                .openWebView(SuningUrl.HK_HKSUNING_COM + "m/changephonechoose");
                    } else {
                        showChangePhoneErrorDialog(result.getErrorMessage());
                    }

                }
                break;

            default:
                break;
        }
    }

    private void bindUserInfo(boolean success, UserInfo userInfo) {
        // Fills the views from a successful user info result; with false nothing changes. Empty
        // fields show prompt strings, except the mobile number, which keeps its previous text when
        // empty. It also stores cardNum and canModifyBirth for later clicks.
        if (success) {
            if (TextUtils.isEmpty(userInfo.headImageUrl)) {
                headerImage.setImageResource(R.drawable.myebuy_head);
            } else {
                Meteor.with(PersonActivity.this).loadImage(
                        userInfo.headImageUrl, headerImage);
            }
            nickName = userInfo.nickName;
            // A nickname made only of spaces counts as unset.
            if (nickName != null && !TextUtils.isEmpty(nickName.trim())) {
                nicknameView.setText(nickName);
            } else {
                nicknameView.setText(R.string.act_myebuy_set_nickname);
            }
            if (TextUtils.isEmpty(userInfo.gender)) {
                sexView.setText(R.string.act_myebuy_set_sex);
            } else {
                sexView.setText(userInfo.gender);
            }
            cardNum = userInfo.cardNum;
            canModifyBirth = userInfo.canModifyBirthday;
            if (TextUtils.isEmpty(userInfo.birthday)) {
                birthView.setText(R.string.act_myebuy_birthday_notice);
            } else {
                birthView.setText(birthday = userInfo.birthday);
            }

            if (!TextUtils.isEmpty(userInfo.mobileNum)) {
                mobileNumView.setText(userInfo.mobileNum);
            }
        }
    }

    private OnClickListener sexClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Male and female set the label and a gender id sent as update type 0 under task id
            // 201; cancel leaves genderId empty, so nothing is sent. The dialog is then dismissed
            // if it is still open.
            String genderId = "";
            if (v.getId() == R.id.btn_male) {
                StatisticsTools.setClickEvent("898001055");
                selectedSex = getString(R.string.act_myebuy_sex_male);
                genderId = "124000000010";
            } else if (v.getId() == R.id.btn_female) {
                StatisticsTools.setClickEvent("898001056");
                selectedSex = getString(R.string.act_myebuy_sex_female);
                genderId = "124000000020";
            } else if (v.getId() == R.id.btn_select_sex_cancel) {
                StatisticsTools.setClickEvent("898001057");
                sexDialog.dismiss();
            }
            if (!genderId.trim().equals("")) {
                // 0: 修改性别
                UpdateMemberInfoTask task = new UpdateMemberInfoTask(0, genderId);
                task.setId(201);
                task.setCustNum(getUserService().getCustNum());
                executeNetTask(task);
            }
            if (sexDialog.isShowing()) {
                sexDialog.dismiss();
            }
        }
    };

    /**
     * Routes the chooser's buttons to openCamera or openGallery, and closes the chooser afterwards
     * in every case.
     */
    private OnClickListener pictureClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_picture_selectfrom_camera) {
                StatisticsTools.setClickEvent("898001050");
                openCamera();
            } else if (v.getId() == R.id.btn_picture_selectfrom_storage) {
                StatisticsTools.setClickEvent("898001051");
                openGallery();
            } else if (v.getId() == R.id.btn_picture_select_cancel) {
                StatisticsTools.setClickEvent("898001052");
                pictureDialog.dismiss();
            }
            if (pictureDialog.isShowing()) {
                pictureDialog.dismiss();
            }
        }
    };

    /**
     * 拍照
     */
    private void openCamera() {
        // Asks for the camera permission first and, from Jelly Bean, the storage permission inside
        // its callback, so the picker opens only when both are granted; either denial shows the
        // same toast.
        getPermissionService()
                .executePermissionRequest(
                        new PermissionRequest(PersonActivity.this)
                                .requestCode(PERMISSION_REQUEST_CODE_CAMERA)
                                .permission(Manifest.permission.CAMERA)
                                .withRejectPolicy(new UIRejectPolicy())
                                .withUIConfig(new UIConfig().withRejectExplain(R.string.hkebuy_permisson_camera).withRejectExplainCompletely(R.string.hkebuy_permisson_camera_reject))
                                .callBack(new PermissionCallBack() {
                                    @Override
                                    public void onPermissionResult(PermissionResult result) {
                                        if (result.resultCode == PermissionResult.GRANTED) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                getPermissionService()
                                                        .executePermissionRequest(
                                                                new PermissionRequest(PersonActivity.this)
                                                                        .requestCode(PERMISSION_REQUEST_CODE_STORAGE)
                                                                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                        .withRejectPolicy(new UIRejectPolicy())
                                                                        .withUIConfig(new UIConfig().withRejectExplain(R.string.hkebuy_permisson_storage).withRejectExplainCompletely(R.string.hkebuy_permisson_storage_reject))
                                                                        .callBack(new PermissionCallBack() {
                                                                            @Override
                                                                            public void onPermissionResult(PermissionResult result) {
                                                                                if (result.resultCode == PermissionResult.GRANTED) {
                                                                                    // Set before the picker starts so a later cancelled
                                                                                    // crop knows which source to reopen; the picker,
                                                                                    // with its camera enabled, returns through request
                                                                                    // 101.
                                                                                    pendingRequestType = CAMERA_REQUEST_CODE;
                                                                                    // the picker keeps the camera's own picture: it takes no file provider (AUTHORITY)
                                                                                    PhotoPickerBuilder albumBuilder = EasyPhotos.with(PersonActivity.this);
                                                                                    albumBuilder.setCameraEnabled(true);
                                                                                    albumBuilder.setReservedFlag(true);
                                                                                    albumBuilder.setCustomFlag(true);
                                                                                    albumBuilder.start(101);
                                                                                } else {
                                                                                    ToastUtil.showToast(R.string.hkebuy_permisson_open_camera_failed);
                                                                                }
                                                                            }
                                                                        }));
                                            } else {
                                                // Older path: the system camera writes a full
                                                // picture into a timestamped file in the photo
                                                // directory, which is cropped when
                                                // CAMERA_REQUEST_CODE returns. An unwritable
                                                // directory shows a storage toast instead.
                                                try {
                                                    headPicFileName = FileUtils.getTimestampFileName(true, "headpic.jpg");
                                                    File photoDir = getPhotoDir();
                                                    if (photoDir.canWrite()) {
                                                        pendingRequestType = CAMERA_REQUEST_CODE;
                                                        Intent intent = new Intent(
                                                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                                        File originFile = new File(photoDir,
                                                                headPicFileName);
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                                            intent.putExtra(
                                                                    MediaStore.EXTRA_OUTPUT,
                                                                    Uri.fromFile(originFile));
                                                        } else {
                                                            // Inserts a MediaStore row pointing at the target
                                                            // path and passes its content Uri as the camera
                                                            // output instead of a file Uri.
                                                            ContentValues contentValues = new ContentValues(1);
                                                            contentValues.put(MediaStore.Images.Media.DATA, originFile.getAbsolutePath());
                                                            Uri uri = PersonActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                                                            intent.putExtra(
                                                                    MediaStore.EXTRA_OUTPUT,
                                                                    uri);
                                                        }
                                                        startActivityForResult(intent,
                                                                CAMERA_REQUEST_CODE);
                                                    } else {
                                                        displayToast(getString(R.string.act_myebuy_sdcard_unabled));
                                                    }
                                                } catch (Exception e) {
                                                    // Any failure while preparing or starting the camera
                                                    // intent, including no app to handle it, shows the
                                                    // camera toast.
                                                    displayToast(getString(R.string.act_myebuy_camera_unabled));
                                                    SuningLog.e(this, e);
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast(R.string.hkebuy_permisson_open_camera_failed);
                                        }
                                    }
                                }));
    }

    /**
     * 获取图片缓存目录
     */
    private File getPhotoDir() {
        File imagePath;
        // Both helpers return a cache subdirectory named bitmap; SDK 14 decides which helper is
        // used. A failed mkdirs is only logged and the path is still returned, so later writes
        // into it can fail.
        if (Build.VERSION.SDK_INT >= 14) {
            imagePath = CacheDirUtils.getCacheFile(this,
                    "bitmap");
        } else {
            imagePath = StorageUtils.getCacheFile(this,
                    "bitmap");
        }
        if (!imagePath.exists()) {
            if (!imagePath.mkdirs()) {
                SuningLog.e("path file mkdirs fail");
            }
        }
        return imagePath;
    }

    private void openGallery() {
        // From Jelly Bean up, asks for the storage permission and then opens the picker without
        // camera through request 101; a denial shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getPermissionService()
                    .executePermissionRequest(
                            new PermissionRequest(PersonActivity.this)
                                    .requestCode(PERMISSION_REQUEST_CODE_STORAGE)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .withRejectPolicy(new UIRejectPolicy())
                                    .withUIConfig(new UIConfig().withRejectExplain(R.string.hkebuy_permisson_storage).withRejectExplainCompletely(R.string.hkebuy_permisson_storage_reject))
                                    .callBack(new PermissionCallBack() {
                                        @Override
                                        public void onPermissionResult(PermissionResult result) {
                                            if (result.resultCode == PermissionResult.GRANTED) {
                                                // Set before the picker opens so a cancelled crop
                                                // reopens the gallery.
                                                pendingRequestType = GALLERY_REQUEST_CODE;
                                                PhotoPickerBuilder builder = EasyPhotos.withOptions(PersonActivity.this, false, PhotoSourceHelper.getInstance());
                                                builder.setReservedFlag(true);
                                                builder.setCustomFlag(true);
                                                builder.start(101);
                                            } else {
                                                ToastUtil.showToast(R.string.hkebuy_permisson_open_camera_failed);
                                            }
                                        }
                                    }));
        }
    }

    private void cropImage(Uri source, int outputX, int outputY) {
        // Asks for a square crop of outputX by outputY, saved under a fresh cropFileName in the
        // photo directory. The models matched below by name or device code use the in-app
        // CropImageActivity with a file Uri output; all others use the system crop action.
        cropFileName = FileUtils
                .getTimestampFileName(false, "headpic200.jpg");
        if (Build.MODEL.startsWith("HUAWEI P") || Build.DEVICE.startsWith("hwp") || Build.MODEL.equals("Nexus 4") || Build.DEVICE.equals("mako")
                || Build.MODEL.startsWith("Coolpad") || Build.MODEL.contains(("360"))) {
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.setData(source);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("output", Uri.fromFile(new File(getPhotoDir(), cropFileName)));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            startActivityForResult(intent, CROP_REQUEST_CODE);
        } else {
            try {
                final Intent intent = new Intent("com.android.camera.action.CROP");
                // Read access to the source is granted when needUriGrantFlag is set, and always
                // from N, where the output is also a content Uri with write access.
                if (needUriGrantFlag) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(source, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", outputX);
                intent.putExtra("outputY", outputY);
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Uri outputUri = FileUtils.createFileUri(getPhotoDir(), cropFileName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotoDir(), cropFileName)));
                }
                startActivityForResult(intent, CROP_REQUEST_CODE);
            } catch (final Exception e) {
                // If starting the crop throws, the exception is only printed, no result arrives
                // and no upload starts.
                e.printStackTrace();
            }
        }
    }


    private void applyHeadImage(boolean result) {
        // On success shows the cropped file at once and then deletes it, clearing headImageFile so
        // it is used only once; a failed decode just skips the display. On failure only a toast is
        // shown.
        if (result) {
            if (headImageFile != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(headImageFile.getAbsolutePath());
                if (bitmap != null) {
                    headerImage.setImageBitmap(bitmap);
                }
                if (!headImageFile.delete()) {
                    SuningLog.e("header image file delete fail");
                }
                headImageFile = null;
            }
        } else {
            displayToast(R.string.set_head_pic_fail);
        }
    }

    private void uploadHeadImage(File imageFile) {
        // Shows the loader that handleMessage hides; the uploader reports back through activityRef
        // with 1701 or 1702.
        showLoadingView();
        HeadPicUploader uploader = new HeadPicUploader(activityRef);
        uploader.setCustNum(getUserService().getCustNum());
        uploader.startUpload(imageFile);
    }


    private void requestChangeMobile() {
        // Reuses the email alias task class but with id 299, so its reply takes the mobile change
        // branch in onNetResult; signed out, nothing is sent.
        if (isLogin()) {
            EmailAliasTask emailAliasTask = new EmailAliasTask();
            emailAliasTask.setId(299);
            emailAliasTask.setTransNo(StringUtil.generateSrsId());
            executeNetTask(emailAliasTask);

        }
    }


    private void showChangePhoneErrorDialog(String errorMSg) {
        // Maps three known server error codes to fixed messages and falls back to the busy message
        // for any other code or null. The dialog cannot be cancelled, and its only button's
        // listener does nothing itself.
        String msgError = ERROR_SYSTEM_BUSY;
        if (TextUtils.equals("ASCHK8021", errorMSg)) {
            msgError = ERROR_CHECK_REGION;
        } else if (TextUtils.equals("ASCHK8020", errorMSg)) {
            msgError = ERROR_30_DAYS;
        } else if (TextUtils.equals("ASCHK8017", errorMSg)) {
            msgError = ERROR_NO_CHOICE;
        }
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {

            }

        };
        DialogBuilder builder = new DialogBuilder();
        builder.setMessage(msgError);
        builder.setRightButton(getResources().getString(R.string.act_push_show_noticed), clickListener);
        builder.setCancelable(false);
        showDialog(builder.create());
    }

    /**
     * User-facing Traditional Chinese messages for the mobile change errors, chosen in
     * showChangePhoneErrorDialog.
     */
    private static final String ERROR_CHECK_REGION = "修改手機號碼功能只適用於示例商城（www.shop-hk.example）註冊之賬戶，示例集團會員如需修改手機號碼，請到 www.shop.example修改。";
    private static final String ERROR_30_DAYS = "壹個月之內只能修改壹次手機號。";
    private static final String ERROR_NO_CHOICE = "系統檢測到您未曾綁定過任何聯系方式，如有疑問，請致電：+852-5550-0100。";
    private static final String ERROR_SYSTEM_BUSY = "系統繁忙，請稍後嘗試。";
}
