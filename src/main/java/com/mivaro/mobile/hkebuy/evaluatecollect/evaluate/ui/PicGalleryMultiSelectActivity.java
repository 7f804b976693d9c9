/*
 * Shows the images of one folder in a grid and lets the user toggle a selection up to a limit.
 * readIntentExtras takes the folder name, the limit and the incoming selection, then queries the
 * media store for that folder's image paths, newest first. setupGrid hands the paths and the
 * shared selection set to PictureGridAdapter. Each tap updates the set, redraws the grid and
 * refreshes the header count. The header back button returns RESULT_OK with the set, while confirm
 * returns result code 4354, so the caller can tell continued browsing from finishing.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.evaluate.adapter.PictureGridAdapter;
import com.mivaro.mobile.hkebuy.media.MediaTypeResolver;
import com.mivaro.mobile.hkebuy.media.ProductNameFormatter;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PicGalleryMultiSelectActivity extends SuningActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * The same set object is given to PictureGridAdapter, so changes made in onItemClick show
	 * after notifyDataSetChanged without passing it again.
	 */
	private HashSet<String> selectedPaths;

	private List<String> imagePaths;
	private String currentFolder;
	private TextView confirmView;
	private PictureGridAdapter gridAdapter;
	private ImageLoader imageLoader;

	// 允许最多选择的图片张数
	private int maxPicNum;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("selected", selectedPaths);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("selected", selectedPaths);
			setResult(4354, intent);
			finish();
		}

	};

	/**
	 * Returns the text after the last dot, so "a/b.jpg" gives "jpg"; with no dot lastIndexOf is
	 * -1, so the whole string comes back ("a/b" gives "a/b").
	 */
	public static String getFileExtension(String filePath) {
		if (ProductNameFormatter.isEmpty(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf('.') + 1);
	}

	@Override
	public String getStatisticsTitle() {
		return getString(R.string.statistic_title_select_pic);
	}

	/**
	 * Appends to imagePaths, which readIntentExtras must create first; the cursor is closed here
	 * only when it had at least one row.
	 */
	private void loadImagePaths(String bucket) {
		Cursor cursor = queryImageCursor(bucket);
		if (cursor != null && cursor.moveToFirst()) {
			String firstDshow = null;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String imagePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				imagePaths.add(imagePath);
				// 记录图片所在的目录路径
				if (!TextUtils.isEmpty(imagePath)) {
					// Each non-empty path overwrites this, so after the loop it holds the
					// directory of the last row, the oldest-modified image under DESC order;
					// "/sdcard/DCIM/Camera/x.jpg" gives "/sdcard/DCIM/Camera".
					firstDshow = imagePath.substring(0,
							imagePath.lastIndexOf("/"));
				}
			}
			cursor.close();
			if (bucket == null || "Camera".equals(currentFolder)) {
				if (firstDshow != null) {
					currentFolder = firstDshow;
				}
			}

		}
	}

	/**
	 * A non-null bucket matches the bucket display name exactly; a null bucket matches paths
	 * containing "Camera" and, if that yields null or no rows, paths containing "DCIM"; values are
	 * bound as selection arguments and only _ID and DATA are fetched.
	 */
	private Cursor queryImageCursor(String bucket) {
		ContentResolver resolver = getContentResolver();
		String whereClause = bucket == null ? MediaStore.Images.Media.DATA + " LIKE ?"
				: MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
		String[] whereArgs;
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
		String[] projection = new String[]{MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA};
		if (bucket == null) {
			whereArgs = new String[]{"%Camera%"};
		} else {
			whereArgs = new String[]{bucket};
		}
		Cursor result = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, whereClause, whereArgs, sortOrder);
		if (bucket == null && (result == null || result.getCount() == 0)) {
			whereClause = MediaStore.Images.Media.DATA + " LIKE ?";
			whereArgs = new String[]{"%DCIM%"};
			result = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, whereClause, whereArgs, sortOrder);
		}
		return result;
	}

	private void readIntentExtras() {

		Intent intent = getIntent();
		// Defaults to 5 when the caller passes none.
		maxPicNum = intent.getIntExtra("maxPicsNum", 5);
		selectedPaths = (HashSet<String>) intent.getSerializableExtra("selectedPicPaths");
		// 如果没有选中的照片目录路径，则新建空的hashset
		if (null == selectedPaths) {
			selectedPaths = new HashSet<String>();
		}
		String bucket = intent.getStringExtra("Buket");
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		}
		// Without a "Buket" extra nothing is queried, so the grid stays empty.
		if (bucket != null) {
			loadImagePaths(bucket);
		}
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this);
		}
	}

	/**
	 * Needs confirmView from onCreateHeader and the set, paths and loader from readIntentExtras,
	 * which is why onCreate calls readIntentExtras first.
	 */
	private void setupGrid() {
		updateConfirmState();
		GridView gridView = (GridView) findViewById(R.id.gdv_pre_showpic);
		gridView.setOnItemClickListener(this);
		gridAdapter = new PictureGridAdapter(this, imagePaths, selectedPaths, imageLoader);
		gridView.setAdapter(gridAdapter);
	}

	private void updateConfirmState() {
		int count = selectedPaths.size();
		if (count < 1) {
			confirmView.setEnabled(false);
			confirmView.setTextColor(ContextCompat.getColor(this, R.color.pub_color_eighteen));

		} else {

			confirmView.setEnabled(true);
			confirmView.setTextColor(ContextCompat.getColor(this, R.color.pub_color_fifteen));
		}
		setHeaderTitle(
				MessageFormat.format(getResources().getString(R.string.evaluate_upload_pic_title),
						count, maxPicNum));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_pic_grid, true);
		setSatelliteMenuVisible(false);
		setHeaderBackClickListener(backClickListener);
		setHeaderBackVisible(true);

		readIntentExtras();
		setupGrid();
	}

	@Override
	protected void onCreateHeader(HeaderBuilder builder) {
		super.onCreateHeader(builder);
		confirmView = builder.addTextAction(R.string.pub_confirm, confirmClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null) {
			imageLoader.destory();
			imageLoader = null;
		}
	}

	/**
	 * Example with maxPicNum 5 and 5 selected: tapping a selected image removes it, leaving 4;
	 * tapping an unselected one shows the limit toast and keeps 5. Under the limit, an image is
	 * added only when MediaTypeResolver classifies its extension as "photo".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String dshow = (String) gridAdapter.getItem(position);

		if (selectedPaths.contains(dshow)) {
			selectedPaths.remove(dshow);
		} else if (selectedPaths.size() >= maxPicNum) {
			ToastUtil.showToast(MessageFormat.format(
					getResources().getString(R.string.evaluate_upload_maxPic), maxPicNum));
		} else if ("photo".equals(MediaTypeResolver.getMediaType(getFileExtension(dshow)))) {
			selectedPaths.add(dshow);

		} else {
			displayToast(R.string.please_select_photos);

		}
		gridAdapter.notifyDataSetChanged();
		updateConfirmState();

	}

}
