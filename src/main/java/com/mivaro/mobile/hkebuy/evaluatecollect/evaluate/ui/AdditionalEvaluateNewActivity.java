/*
 * Lets a user add a follow-up to an existing product review. It shows the earlier text, date and
 * up to five thumbnails, and takes new text (typed or by voice) plus pictures from the camera or a
 * folder picker. It uploads the pictures and submits the text together with the returned image
 * ids. picItems always ends with a placeholder keyed "original", and each new picture is inserted
 * just before it. Upload results reach onUploadResult, which posts coded messages to uploadHandler
 * so list changes run on the main thread; the submission answer arrives in onNetResult.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.EbuyGridView;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.evaluate.adapter.EvaluateImageAdapter;
import com.mivaro.mobile.hkebuy.review.EvaluateInfo;
import com.mivaro.mobile.hkebuy.review.net.InsertAgainReviewTask;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.media.EvaluatePhotoUploader;
import com.mivaro.mobile.hkebuy.media.PicUploadTask;
import com.mivaro.mobile.hkebuy.media.PictureSourceDialog;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.mobile.hkebuy.media.VoiceHelper;
import com.mivaro.mobile.hkebuy.util.DateUtil;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.statistics.StatisticsTools;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 追评页面
 */
public class AdditionalEvaluateNewActivity extends EditTextActivity{
	
	/** 回评内容框 */
	private EditText contentEditText;
	/** 回评字数统计文本 */
	private TextView wordCountTextView;
	/** 回评图片展示列表 */
	private EbuyGridView picGridView;
	/** 照片填写来源 */
	private PictureSourceDialog picSourceDialog;
	/** 回评提交按钮 */
	private Button sendButton;
	/** 回评图片 */
	private LinearLayout uploadLayout;
	/** SDCard存储路径 */
	private String storageDir = Environment.getExternalStorageDirectory() + File.separator + "Suning" + File.separator;
	/** 照相图片名 */
	private String cameraFileName = "";
	/** 回评图片列表 */
	private List<HashMap<String, String>> picItems = new ArrayList<HashMap<String, String>>();
	/** 回评图片上传成功之后返回的图片ID数组 */
	private List<String> uploadedIds = new ArrayList<String>();
	/** 是否为中断上传图片 */
	private List<Integer> hiddenIndexes = new ArrayList<Integer>();
	/** 评价图片 */
	private EvaluateImageAdapter picAdapter;
	/** 批量图片上传 */
	private EvaluatePhotoUploader picBatchUploader;
	/** 图片上传任务队列 */
	private List<PicUploadTask> uploadTasks = new ArrayList<PicUploadTask>();
	/** 图片上传单线程池 */
	private ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();
	/** 图片上传回调句柄 */
	private Handler uploadHandler = new Handler(Looper.getMainLooper()) {

		// Runs on the main looper, so every picItems and adapter change driven by an upload result
		// happens on the UI thread; the codes come from onUploadResult: 262 on success, 263 on
		// failure, 271 when the server returns code "-4".
		@Override
		public void handleMessage(final Message msg) {

			// Results that arrive after finish() are dropped so the views of a closing activity
			// are not touched.
			if (AdditionalEvaluateNewActivity.this.isFinishing()) {
				return;
			}

			switch (msg.what) {
			case 262:
				onUploadSuccess(msg);
				break;

			case 263:
				onUploadFailed(msg);
				break;
			// Code 271 removes every picture still in state "hide" except the placeholder, not
			// only the one at arg1; arg1 only has to be a valid index for the sweep to run.
			// Walking from the end keeps the indexes of entries not yet visited stable while
			// removing.
			case 271:
			    int totalNums = picItems.size() ;
                int removeIndex = msg.arg1;
                if (totalNums > 0 && removeIndex <= (totalNums - 1)) {
                    for(int i = picItems.size() - 1; i >= 0; i--){
                        String key = picItems.get(i).get("key");
                        if("hide".equals(picItems.get(i).get("state")) && !"original".equals(key)){
                            picItems.remove(i);
                            picAdapter.setItems(picItems);
                            picAdapter.notifyDataSetChanged();
                        }
                    }
                }
			    // msg.obj holds the eva_upload_pic text set in onUploadResult; it is shown even
			    // when nothing was removed.
			    ToastUtil.showToast((String) msg.obj) ;
			    break ;
			default:
				// Any other code only clears hiddenIndexes, and only when no picture is still in
				// state "hide".
				resetHiddenIndexes();				
				break;
			}
		}

	};
	/** 回评文本框编辑监听 */
	TextWatcher contentWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The count uses the trimmed text, so "  ab " shows 2/500; INVISIBLE rather than GONE
			// keeps the counter's space in the layout.
			String tempField = contentEditText.getText().toString().trim();

			if (tempField.length() > 0) {
				wordCountTextView.setVisibility(View.VISIBLE);
			} else {
				wordCountTextView.setVisibility(View.INVISIBLE);
			}
			wordCountTextView.setText(tempField.length() + "/500");
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Logs a statistics event after every change, voice insertions included.
			StatisticsTools
			.setClickEvent("1221216");
		}
	};

	/** 回评图片入口监听 */
	private OnClickListener addPicListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			showPicSourceDialog();

		}
	};

	/** 回评提交监听 */
	private OnClickListener submitListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			StatisticsTools.setClickEvent("1221217");
			if (!isNetworkAvailable()) {
				displayToast(R.string.cannot_get_one_eva_content);
			} else if (validateContent() && !DateUtil.isDoubleClick()) {
				// The button is disabled only after validation passes and the click is not a
				// repeat; onNetResult enables it again if the submission fails.
				sendButton.setEnabled(false);
				submitEvaluate();
			}
		}
	};
	
	/** 图片展示 */
	private RelativeLayout mainContentLayout;
	
	private TextView evaContentTextView, evaTimeTextView;

	private RelativeLayout picLayout;
	private ImageView firstPicView, secondPicView, thirdPicView, fourthPicView,
			fifthPicView;
	/** 图片加载组件 */
	private ImageLoader imageLoader;
	
	/** 商品评价信息 */
	private EvaluateInfo evaluateInfo;
	/** 跳转标识 */
	private boolean isFromList;
	
	/**
	 * 选择图片来源监听
	 */
	private OnClickListener picSourceListener = new OnClickListener() {

		@Override
		public void onClick(final View view) {
			// Camera: the photo is written to storageDir under a timestamp name kept in
			// cameraFileName, which onActivityResult reads back for request code 1.
			if (view.getId() == R.id.btn_picture_selectfrom_camera) {
				try {
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// Without mounted external storage there is no place to write the photo, so
					// the camera is not started.
					if (android.os.Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED)) {
						ensureDir(storageDir);
						cameraFileName = sDateFormat.format(new Date()) + ".jpg";
						Intent cameraintent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						 cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
						 Uri.fromFile(new File(storageDir, cameraFileName)));
						startActivityForResult(cameraintent,
								1);
					} else {
						displayToast(R.string.insert_sdcard);
						picGridView.setFocusable(true);
					}
				} catch (Exception e) {
					SuningLog.e(this, e);
					displayToast(R.string.camera_is_not_available);
				}
				picSourceDialog.dismiss();

			} else if (view.getId() == R.id.btn_picture_selectfrom_storage) {
				// Folder picker: picnum is how many more pictures may be chosen, 6 minus
				// picItems.size() kept between 0 and 5, because the list holds the placeholder
				// plus up to five pictures; e.g. size 3 (two pictures) gives 3, and size 6 gives
				// 0.
				Intent i = new Intent(AdditionalEvaluateNewActivity.this,
						PicFoldersActivity.class);
				if (picItems == null) {
					i.putExtra("picnum", 5);
				} else {
					int nums = picItems.size();
					if (nums < 2) {
						i.putExtra("picnum", 5);
					} else if (nums >= 2 && nums <= 5) {
						i.putExtra("picnum", 5 - nums + 1);
					} else {
						i.putExtra("picnum", 0);
					}
				}
				// Request code 0 pairs with result code 4354 in onActivityResult.
				startActivityForResult(i,
						0);
				picSourceDialog.dismiss();
			} else {
				if (picSourceDialog.isShowing()) {
					picSourceDialog.dismiss();
				}
			}
		}
	};
	
	/**
	 * 语音输入
	 */
	private OnClickListener voiceListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The recognised text comes back through onActivityResult via
			// VoiceHelper.getVoiceResult.
			VoiceHelper.startVoiceInput(AdditionalEvaluateNewActivity.this);
		}
	};
	
	/**
	 * 点击头部左边返回按钮监听
	 */
	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showExitDialog();			
		}
	};
	
	/**
	 * hiddenIndexes only matters for upload results still to come, so it is cleared once no entry
	 * before the placeholder is still in state "hide".
	 */
	private void resetHiddenIndexes() {
		boolean isRemove = true;
		for (int i = 0; i < picItems.size() - 1; i++) {
			if (picItems.get(i).get("state").equals("hide")) {
				isRemove = false;
			}
		}
		if (isRemove) {
			hiddenIndexes.clear();
		}
	}
	
	/**
	 * 显示退出对话框
	 */
	private void showExitDialog(){
		// Both the header back button and the hardware back key come here; only the give-up choice
		// finishes the activity, while the continue choice is given no listener.
		StatisticsTools.setClickEvent("1221215");
		OnClickListener exitListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();									
			}
		};
		
		displayDialog(null,
				getResources().getString(
						R.string.act_myebuy_evaluate_exit_notice_add),
				getResources().getString(R.string.act_myebuy_evaluate_exit_continue_add), null,
				getResources().getString(R.string.act_myebuy_evaluate_exit_giveup_add), exitListener);
	}
	
	/**
	 * 读取页面输入的参数信息
	 */
	private void readIntentExtras() {
		// evaluateInfo stays null when the extra is missing; isFromList decides where onNetResult
		// sends the user after success.
		Intent intent = getIntent();
		if (intent.hasExtra("mEvaluateInfo")) {
			evaluateInfo = (EvaluateInfo) intent.getSerializableExtra("mEvaluateInfo");
		}
		
		isFromList = intent.getBooleanExtra("isHasList", false);
	}
	
	/**
	 * 将评价内容进行编码处理
	 */
	private String encodeContent() {
		// Trims the text, strips URLs and filters it with EvaluateHelper, then Base64-encodes the
		// UTF-8 bytes without line breaks and URL-encodes that, since Base64 output can contain
		// '+', '/' and '='; e.g. '+' becomes %2B. Returns null if encoding throws.
		String contentText = contentEditText.getText().toString().trim();
		contentText = EvaluateHelper.stripUrls(contentText);

		contentText = EvaluateHelper.extractText(contentText);
		String evaluateResult = null;
		try {
			evaluateResult = new String(Base64.encode(
					contentText.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
			evaluateResult = URLEncoder.encode(evaluateResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			SuningLog.e(this, e);
		}
		return evaluateResult;
	}

	/**
	 * 初始化回评图片列表
	 */
	private void initPicGrid() {
		// The placeholder must be in the list before the adapter is built; every later insertion
		// goes before it, so it stays last.
		HashMap<String, String> itemHashMap = new HashMap<String, String>();
		itemHashMap.put("key", "original");
		itemHashMap.put("path", "");
		itemHashMap.put("state", "hide");
		picItems.add(itemHashMap);
		picGridView = (EbuyGridView) findViewById(R.id.grid_view);
		picAdapter = new EvaluateImageAdapter(this, R.layout.publish_order_list_item, uploadLayout, picGridView,
						picItems);
		picGridView.setAdapter(picAdapter);
	}

	/**
	 * Rules are checked in order: not blank, at most 500 trimmed characters, and at least one
	 * ideograph accepted by isChineseChar; the first rule that fails shows its toast and returns
	 * false.
	 */
	private boolean validateContent() {
		String field = contentEditText.getText().toString().trim();
		int length = field.length();
		if ("".equals(field)) {
			contentEditText.setFocusable(true);
			displayToast(R.string.evalute_use_tips);
			return false;
		} else {
			if (length < 1 || length > 500) {
				contentEditText.setFocusable(true);
				displayToast(R.string.evalute_use_length);
				return false;
			}

			if (!containsChinese(field)) {
				contentEditText.setFocusable(true);
				displayToast(R.string.act_myebuy_content_add);
				return false;
			}

			return true;
		}
	}

	/**
	 * Sends only when the earlier review has a non-empty reviewId; uploadedIds carries the ids of
	 * pictures that finished uploading and were not removed since.
	 */
	private void submitEvaluate() {
		String reviewId = evaluateInfo.reviewId;		
		if (reviewId != null && !"".equals(reviewId)) {
			showLoadingView(false);

			InsertAgainReviewTask insertAgainReviewTask = new InsertAgainReviewTask();
			insertAgainReviewTask.setAgainParams(encodeContent(), evaluateInfo.reviewId, uploadedIds);
			executeNetTask(insertAgainReviewTask);
		}

	}
	
	/**
	 * 显示评价信息
	 */
	private void showEvaluateInfo() {
		// With no earlier content the summary block stays hidden, as initViews left it.
		if (evaluateInfo == null || TextUtils.isEmpty(evaluateInfo.content)) {
			return;
		}
		
		evaContentTextView.setText(evaluateInfo.content);
		mainContentLayout.setVisibility(View.VISIBLE);

		// The date is built from characters 0-3, 5-6 and 8-9 joined by hyphens, so publishTime
		// needs at least 10 characters with separators at positions 4 and 7.
		if (evaluateInfo.publishTime != null && !"".equals(evaluateInfo.publishTime)) {
			evaTimeTextView.setText(evaluateInfo.publishTime.substring(0, 4) + "-"
					+ evaluateInfo.publishTime.substring(5, 7) + "-"
					+ evaluateInfo.publishTime.substring(8, 10));
		}

		if (evaluateInfo.imageIds == null || evaluateInfo.imageIds.length < 1) {
			return;
		}
		
		//评价图片
		picLayout.setVisibility(View.VISIBLE);
		// Each image id gives a size-640 and a size-100 URL; only the first five small ones are
		// loaded into thumbnails.
		imageLoader = new ImageLoader(this);
		ArrayList<String> bigImagePathList = new ArrayList<String>();
		ArrayList<String> smallImagePathList = new ArrayList<String>();
		for (int i = 0; i < evaluateInfo.imageIds.length; i++) {
			bigImagePathList.add(buildImageUrl(evaluateInfo.imageIds[i], 640));
			smallImagePathList.add(buildImageUrl(evaluateInfo.imageIds[i], 100));
		}
		
		for (int i = 0; i < smallImagePathList.size() && i < 5; i++) {
			loadPreviewImages(i, bigImagePathList, smallImagePathList);
		}
	}
	
	/**
	 * 图片预览,暂时不可点
	 */
	private void loadPreviewImages(final int i, final ArrayList<String> bigImagePathList,
			final ArrayList<String> smallImagePathList) {
		// Index 0 to 4 selects one of the five fixed thumbnail views; any other index leaves
		// target null and nothing is loaded.
		ImageView target = null;
		switch (i) {
		case 0:
			target = firstPicView;
			break;
		case 1:
			target = secondPicView;
			break;
		case 2:
			target = thirdPicView;
			break;
		case 3:
			target = fourthPicView;
			break;
		case 4:
			target = fifthPicView;
			break;
		default:
			break;
		}
		
		if (target != null) {
			target.setVisibility(View.VISIBLE);
			imageLoader.loadImage(smallImagePathList.get(i), target);
		}
	}
		
	/**
	 * 构建评价图片路径
	 */
	private String buildImageUrl(String picUrl, final int bitmapSize) {
		// A null or empty id gives ""; otherwise id "abc" with size 100 gives the base URL
		// followed by uimg/ZR/share_order/abc_100x100.jpg?from=mobile.
		if (picUrl == null || "".equals(picUrl)) {
			return "";
		}		
		StringBuilder sb = new StringBuilder();
		sb.append(SuningUrl.IMAGE_SUNING_CN_EVA);
		sb.append("uimg/ZR/share_order/");
		sb.append(picUrl);
		sb.append("_");
		sb.append(bitmapSize);
		sb.append("x");
		sb.append(bitmapSize);
		sb.append(".jpg?from=mobile");
		
		return sb.toString();
	}
		
	@Override
	public String getStatisticsTitle() {
		return getResources().getString(R.string.good_additional_publish_statistic);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the layout so evaluateInfo is set for submission and upload
		// parameters; showEvaluateInfo must follow initHeaderAndViews, which looks up the summary
		// views it fills.
		readIntentExtras();
		
		setContentView(R.layout.activity_additional_evaluate_new, true);		

		initHeaderAndViews();
		
		showEvaluateInfo();
	}

	/**
	 * Looks up the earlier-review views and hides them until showEvaluateInfo finds content.
	 */
	public void initViews() {
		evaContentTextView = (TextView) findViewById(R.id.evaContentTextView);
		mainContentLayout = (RelativeLayout) findViewById(R.id.mainContentLayout);
		evaTimeTextView = (TextView) findViewById(R.id.evaTimeTextView);
		picLayout = (RelativeLayout) findViewById(R.id.evaPicLayout);
		firstPicView = (ImageView) findViewById(R.id.evaPicFirstShow);
		secondPicView = (ImageView) findViewById(R.id.evaPicSecondShow);
		thirdPicView = (ImageView) findViewById(R.id.evaPicThirdShow);
		fourthPicView = (ImageView) findViewById(R.id.evaPicFourthShow);
		fifthPicView = (ImageView) findViewById(R.id.evaPicFifthShow);
		mainContentLayout.setVisibility(View.GONE);
		picLayout.setVisibility(View.GONE);
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }
    
    @Override
   	public boolean onCreateOptionsMenu(Menu menu) {
   		return super.onCreateOptionsMenu(menu);
   	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back-key press opens the exit dialog and is consumed; repeats and all other
		// keys return false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showExitDialog();
			return true;
		} else {
			return false;
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {

        String path;
        try {
            // Request 1 is the camera: the photo is uploaded only if the file at storageDir plus
            // cameraFileName exists, and index -1 appends it before the placeholder.
            if (resultCode == RESULT_OK && requestCode == 1) {
                if (cameraFileName != null && !"".equals(cameraFileName)) {
                    path = storageDir + cameraFileName;
                    if (new File(path).exists()) {
                        uploadPic(path, false, -1);
                    }
                }
            }
        } catch (Exception e) {
            SuningLog.e(this, e);
            displayToast(R.string.do_not_get_SDCard);                     
        }

        // Request 0 with result code 4354 carries the folder picker's selection.
        if (resultCode == 4354
                && requestCode == 0) {
            
            uploadSelectedPics(data);
        }// 批量上传图片

		// Voice text is appended only when the existing content is under 500 characters before
		// appending.
		String voiceResult = VoiceHelper.getVoiceResult(requestCode, resultCode, data);
		if (!"".equals(voiceResult)) {
			String result = contentEditText.getText().toString() + voiceResult;// 原始内容+新识别出的文字
			String text = contentEditText.getText().toString();

			// 不超过500字
			if (text.length() < 500) {
				contentEditText.setText(result);
			}
		}
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes every file directly in storageDir, camera photos included, then stops the batch
		// uploader and shuts down the single-upload executor so it accepts no new uploads.
		clearStorageDir();

		// 停止并销毁批量上传线程池
		if (null != picBatchUploader) {
			picBatchUploader.destroy();
		}

		// 停止并销毁单个上传线程池
		if (null != uploadExecutor) {
			uploadExecutor.shutdown();
		}
	}
    
    @Override
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		// Results that arrive after finish() are ignored.
		if (isFinishing()) {
			return;
		}

		// 追评确认
		if (task instanceof InsertAgainReviewTask) {
			if (result.isSuccess()) {
				hideLoadingView();
				displayToast(R.string.additional_success_toast);
				
				Intent intent = new Intent();
				// When opened from the list, the user returns to WaitEvaluateListActivity, which
				// is brought to the top with the activities above it cleared; otherwise the caller
				// just receives RESULT_OK.
				if (!isFromList) {
					setResult(RESULT_OK,intent);
				} else {
					intent = new Intent(this, WaitEvaluateListActivity.class);
					intent.putExtra("updateAgain", true);
					intent.putExtra("fromFlag", "GoodsEvaluateSuccessActivitys");
					intent.putExtra("startIndex", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				
				finish();
			} else {
				// On failure the send button is re-enabled for another try; the server message is
				// shown only while online and when it is not blank.
				hideLoadingView();
				sendButton.setEnabled(true);
				String errorCode = result.getErrorMessage();
				if (isNetworkAvailable() && !ProductNameFormatter.isBlank(errorCode)) {
					displayToast(errorCode);
				}
			}
		}

	}
    
	// 图片选择

	/**
	 * 显示图片选择来源对话框
	 */
	public void showPicSourceDialog() {
		// The dialog is created once and reused.
		if (picSourceDialog == null) {
			picSourceDialog = new PictureSourceDialog(this, picSourceListener);
		}
		picSourceDialog.show();
	}

	/**
	 * Asks every queued single upload and the batch uploader to cancel the upload at this index,
	 * unless the index is out of range or is the placeholder; onUploadResult calls it before
	 * posting a failure.
	 */
	private void cancelUploadAt(final Message msg) {
        int cancelIndex = msg.arg1;
        int totalNums = picItems.size() ;
        if (totalNums > 0 && cancelIndex <= (totalNums - 1) && !"original".equals(picItems.get(cancelIndex).get("key"))) {
            
            // 取消上传
            if (null != uploadTasks && uploadTasks.size() > 0) {
                for (int i = 0; i < uploadTasks.size(); i++) {
                    uploadTasks.get(i).cancelUpload(cancelIndex);
                }
            }

            // 取消批量上传
            if (picBatchUploader != null) {
                picBatchUploader.setUploadState(cancelIndex);
            }
        }
	}
    
	/**
	 * Maps an upload's original position to where its entry sits now. A position that was itself
	 * deleted gives -1; otherwise the position drops by one for each recorded deletion below the
	 * running value. E.g. hiddenIndexes [2]: position 5 gives 4, position 2 gives -1, and position
	 * 1 stays 1.
	 */
	private int adjustIndexForHidden(final int index) {
		int tempIndex = index;
		int hiddenNum = hiddenIndexes.size();
		for (int i = 0; i < hiddenNum; i++) {
			if (tempIndex == hiddenIndexes.get(i)) {
				tempIndex = -1;
			}
		}
		for (int i = 0; i < hiddenNum; i++) {
			if (tempIndex > hiddenIndexes.get(i)) {
				tempIndex--;
			}
		}

		return tempIndex;
	}

	/**
	 * Forgets a recorded deletion at this index once a new picture fills that slot.
	 */
	private void removeHiddenIndex(int index) {
		for (int i = 0; i < hiddenIndexes.size(); i++) {
			if (hiddenIndexes.get(i) == index) {
				hiddenIndexes.remove(i);
			}
		}
	}

	/**
	 * Inserts the picture in state "hide" just before the placeholder; with two pictures plus the
	 * placeholder (size 3) it goes to index 2 and the placeholder moves to 3.
	 */
	private void addPicPath(final String path) {
		int index = picItems.size() - 1;
		HashMap<String, String> itemHashMap = new HashMap<String, String>();
		itemHashMap.put("key", "");
		itemHashMap.put("path", path);
		itemHashMap.put("state", "hide");
		picItems.add(index, itemHashMap);
		// 删除当前位置的隐藏状态
		removeHiddenIndex(index);
		picAdapter.setItems(picItems);
		picAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true on the first accepted ideograph; an empty string gives false.
	 */
	public static boolean containsChinese(final String str) {
		int length = str.length();
		for (int i = 0; i < length; i++) {
			if (isChineseChar(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * mkdir creates only the last directory level, and the File is returned whether or not it
	 * succeeded.
	 */
	public File ensureDir(final String rootDir) {
		File root = new File(rootDir);
		root.mkdir();
		return root;
	}

	/**
	 * Only files directly inside storageDir are deleted; when listFiles returns null nothing is
	 * deleted.
	 */
	public void clearStorageDir() {
		ensureDir(storageDir);
		File tempFile = new File(storageDir);
		File[] fileList = null;
		if (tempFile.listFiles() != null) {
			fileList = tempFile.listFiles();
			int total = fileList.length;
			for (int i = 0; i < total; i++) {
				fileList[i].delete();
			}
		}
	}

	/**
	 * initPicGrid needs uploadLayout already found, because the adapter receives it.
	 */
	public void initHeaderAndViews() {
		setHeaderTitle(R.string.additional_page_title_name);
		setHeaderBackVisible(true);
		sendButton = (Button) findViewById(R.id.btn_send);
		wordCountTextView = (TextView) findViewById(R.id.textNumTv);
		uploadLayout = (LinearLayout) findViewById(R.id.new_upload_pic);
		ImageView addBtn = (ImageView) findViewById(R.id.upload);
		contentEditText = (EditText) findViewById(R.id.evau_goods_text);
		ImageView voiceIv = (ImageView) findViewById(R.id.voiceIv);
		// 内容监听
		contentEditText.addTextChangedListener(contentWatcher);
		// 添加页面监听
		addBtn.setOnClickListener(addPicListener);
		// 提交按钮监听
		sendButton.setOnClickListener(submitListener);
		// 头部左边返回按钮点击监听
		setHeaderBackClickListener(backListener);
		
		initPicGrid();
		initViews();
		voiceIv.setOnClickListener(voiceListener);		
	}	

	/**
	 * 单个图片上传成功
	 */
	private void onUploadSuccess(final Message msg) {
		// Ignores an empty id and any index at or past the placeholder. The id goes into
		// uploadedIds for submission and into the entry as imgId so that removePicAt can take it
		// out again; state "show" marks the upload as done.
		hideLoadingView();
		String msgObject = (String) msg.obj;
		int index = msg.arg1;

		if (msgObject == null || TextUtils.isEmpty(msgObject)) {
			return;
		}

		if (picItems == null || index >= picItems.size() - 1) {
			return;
		}

		uploadedIds.add(msgObject);
		picItems.get(index).put("imgId", msgObject);
		picItems.get(index).put("state", "show");

		picAdapter.setItems(picItems);
		picAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the server message or a generic network error, then drops the failed entry unless the
	 * index is out of range or is the placeholder.
	 */
	private void onUploadFailed(final Message msg) {
		hideLoadingView();
		String msgObject = (String) msg.obj;
		if (msgObject == null || TextUtils.isEmpty(msgObject)) {
	        displayToast(R.string.network_neterror);
		} else {
            displayToast(msgObject);
		}

		int totalNums = picItems.size() ;
		int removeIndex = msg.arg1;
		if (totalNums > 0 && removeIndex <= (totalNums - 1) && !"original".equals(picItems.get(removeIndex).get("key"))) {
			picItems.remove(removeIndex);
			picAdapter.setItems(picItems);
			picAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除图片
	 */
	public void removePicAt(int position) {
		// After the removal, position is recorded in hiddenIndexes if an upload may still report
		// an old index, so that later results shift down in adjustIndexForHidden.
		HashMap<String, String> removed = picItems.remove(position);
		picAdapter.setItems(picItems);
		picAdapter.notifyDataSetChanged();
		// The id recorded for the removed picture, if it finished uploading, is taken out of
		// uploadedIds.
		uploadedIds.remove(removed.get("imgId"));

		// Only entries before the placeholder are checked; a remaining "hide" entry means its
		// result is still pending.
		boolean isAdd = false;
		for (int i = 0; i < picItems.size() - 1; i++) {
			if (picItems.get(i).get("state").equals("hide")) {
				isAdd = true;
				break;
			}
		}

		if (isAdd) {
			hiddenIndexes.add(position);
		}
	}


	/**
	 * 确认重新上传图片
	 */
	public void showReuploadDialog(final int index) {

		// Retry uploads the same file at the same index without adding an entry and clears
		// hiddenIndexes; cancel deletes the entry through removePicAt.
		OnClickListener okListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = picItems.get(index).get("path");
				if (new File(path).exists()) {
					uploadPic(path, true, index);
					hiddenIndexes.clear();
				} else {
					displayToast(R.string.do_not_get_SDCard);
				}
			}
		};

		OnClickListener cancelListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				removePicAt(index);
			}
		};

		displayDialog(null, getResources().getString(R.string.reupload_ok),
				getResources().getString(R.string.reupload_conferm), okListener,
				getResources().getString(R.string.reupload_concel),
				cancelListener);
	}

	/**
	 * 匹配汉字
	 */
	private static boolean isChineseChar(final char c) {
		// Accepts only the CJK Unified Ideographs, Extension A and Compatibility Ideographs
		// blocks, so CJK punctuation, kana and Hangul do not count.
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}
	
    private void uploadSelectedPics(Intent data) {

        // The chosen paths arrive as a HashSet, so they are iterated in no fixed order.
        HashSet<String> selected = (HashSet<String>) data.getSerializableExtra("selected");

        showLoadingView();
        Map<String, String> imgParams = new HashMap<String, String>();
        imgParams.put("omsOrderItemId", evaluateInfo.omsOrderItemId);
        imgParams.put("deviceType", "5");
        // 以下为追评另加的参数
        imgParams.put("againImgFlag", "y");
        imgParams.put("versionFlag", "1");
        // pos is the index the first selected picture takes, read before any are inserted; the
        // batch uploader is given it as its starting position.
        int pos = picItems.size() - 1;
        for (String fi : selected) {
            try {
                if (new File(fi).exists()) {
                    addPicPath(fi);
                }
            } catch (Exception e) {
                displayToast(R.string.do_not_get_SDCard);
            }
        }
        picBatchUploader = new EvaluatePhotoUploader(this, uploadHandler, selected, imgParams, pos);
        picBatchUploader.run();

        hideLoadingView();
    }

    /**
     * The camera path passes -1, which becomes a new entry before the placeholder; retries pass
     * the existing index with hasNoShowItem true, so no entry is added. The index travels with the
     * PicUploadTask and comes back in onUploadResult, and the single-thread executor runs tasks
     * one at a time in submission order.
     */
    private void uploadPic(final String path, final boolean hasNoShowItem, int removeIndex) {
        if (isNetworkAvailable()) {

            int sum = picItems.size() - 1;
            if (removeIndex == -1) {
                removeIndex = sum;
            }
            if (!hasNoShowItem) {
                HashMap<String, String> itemHashMap = new HashMap<String, String>();
                itemHashMap.put("key", "");
                itemHashMap.put("path", path);
                itemHashMap.put("state", "hide");
                picItems.add(removeIndex, itemHashMap);
                removeHiddenIndex(removeIndex);
            }
            picAdapter.setItems(picItems);
            picAdapter.notifyDataSetChanged();

            // These are the same parameters that uploadSelectedPics sends for batch uploads.
            Map<String, String> imgParams = new HashMap<String, String>();
            imgParams.put("omsOrderItemId", evaluateInfo.omsOrderItemId);
            imgParams.put("deviceType", "5");
            // 以下为追评另加的参数
            imgParams.put("againImgFlag", "y");
            imgParams.put("versionFlag", "1");
            PicUploadTask task = new PicUploadTask(path, imgParams, removeIndex, this);
            uploadTasks.add(task);
            uploadExecutor.execute(task);
        } else {
            displayToast(R.string.no_net_when_pic_upload);
        }
    }

	/**
	 * results[0] is the server's JSON reply and results[1] an optional error text. After the
	 * position is mapped through hiddenIndexes, a deleted position posts nothing. returnCode "1"
	 * posts 262 with imgId and "-4" posts 271. An empty reply, any other code or unparsable JSON
	 * cancels that index and posts 263.
	 */
	public void onUploadResult(String[] results, int position) {
		position = adjustIndexForHidden(position);

		if (position == -1) {
			return;
		}
		try {
			if (results[0] == null || TextUtils.isEmpty(results[0])) {
				Message msg = new Message();
				msg.what = 263;
				msg.arg1 = position;
				if (results.length > 1 && results[1] != null
						&& !TextUtils.isEmpty(results[1])) {
					msg.obj = results[1];
				}
				cancelUploadAt(msg);
				uploadHandler.sendMessage(msg);
				return;
			}

			JSONObject jsonObject = new JSONObject(results[0]);
			Message msg = new Message();
			String returnCode = jsonObject.getString("returnCode");
			msg.arg1 = position;
			if ("1".equals(returnCode)) {
				String imgId = jsonObject.getString("imgId");
				msg.obj = imgId;
				msg.what = 262;
			} else if ("-4".equals(returnCode)) {
                msg.obj = getResources().getString(R.string.eva_upload_pic) ;
			    msg.what = 271 ;
            } else {
				msg.what = 263;
				cancelUploadAt(msg);
			}
			uploadHandler.sendMessage(msg);

		} catch (JSONException e) {
			SuningLog.e(this, e);
			Message msg = new Message();
			msg.what = 263;
			msg.arg1 = position;
			cancelUploadAt(msg);
			uploadHandler.sendMessage(msg);
		}
	}

}
