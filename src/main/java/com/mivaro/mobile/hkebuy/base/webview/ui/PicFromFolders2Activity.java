/*
 * Grid screen for one image folder, where the user toggles images in and out of a selection capped
 * at maxChoose. initData reads the caller's extras and loads image paths newest-first before
 * setupViews builds the PicGridAdapter. The adapter holds the same path list and selection set, so
 * onItemClick's changes appear after notifyDataSetChanged. The header back action returns the
 * edited set as RESULT_OK under "selected"; the confirm action uploads the set and returns the
 * server string with result code 1.
 */
package com.mivaro.mobile.hkebuy.base.webview.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.ucwv.utils.UploadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 本地照片选择二级页
 **/
public class PicFromFolders2Activity extends SuningActivity implements AdapterView.OnItemClickListener {
    private List<String> imagePaths;
    private String serverUrl;
    private ImageLoader imageLoader;
    /**
     * Shared by reference with the adapter and not reassigned after initData, which keeps the
     * grid's checkmarks in step with it.
     */
    private HashSet<String> selectedPaths;
    /**
     * Taken from the intent without a range check here; the folder list screen clamps it to 1..5
     * before passing it.
     */
    private int maxChoose = 5;
    private PicGridAdapter adapter;
    /**
     * Directory of the last row read by loadImages, set only under the condition there.
     */
    private String folderPath;
    private TextView confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_pic_grid, true);
        setSatelliteMenuVisible(false);
        setHeaderBackVisible(true);
        initData();
        setupViews();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        serverUrl = getIntent().getStringExtra("serverUrl");
        maxChoose = getIntent().getIntExtra("pic_max_num_can_choose", 5);
        selectedPaths = (HashSet<String>) getIntent().getSerializableExtra("selectedPicPaths");
        if (selectedPaths == null) {
            selectedPaths = new HashSet<String>();
        }
        String buket = getIntent().getStringExtra("Buket");
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        loadImages(buket);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this);
        }
    }

    /**
     * Returns the selection even when it is unchanged; the folder list screen replaces its own set
     * with this one.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("selected", selectedPaths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    private void setupViews() {
        confirmButton.setText(R.string.pub_confirm);
        setHeaderBackClickListener(backClickListener);
        updateTitle();
        GridView gridView = (GridView) findViewById(R.id.gdv_pre_showpic);
        gridView.setOnItemClickListener(this);
        adapter = new PicGridAdapter(this, imagePaths, selectedPaths, imageLoader);
        gridView.setAdapter(adapter);
    }

    @SuppressWarnings("deprecation")
    private void loadImages(String buket) {
        Cursor cursor = queryImages(buket);
        if (cursor != null && cursor.moveToFirst()) {
            String lastFolderPath = null;
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                imagePaths.add(path);
                // Directory part of the path, e.g. "/sdcard/DCIM/Camera/a.jpg" gives
                // "/sdcard/DCIM/Camera"; only the last row's value survives the loop.
                lastFolderPath = path.substring(0, path.lastIndexOf("/"));
            }
            cursor.close();
            if ((buket == null || "Camera".equals(folderPath)) && lastFolderPath != null) {
                folderPath = lastFolderPath;
            }
        }
    }

    /**
     * With a bucket name it matches images whose bucket display name equals that name; with none
     * it matches file paths containing "Camera". Only _ID and DATA are fetched, sorted by
     * modification date descending.
     */
    private Cursor queryImages(String buket) {
        final ContentResolver contentResolver = getContentResolver();
        String selection = null;
        String selectionArgs[] = null;
        if (buket == null) {
            selection = MediaStore.Images.Media.DATA + " LIKE ?";
            selectionArgs = new String[] {"%Camera%"};
        } else {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[] {buket};
        }
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.DATA}, selection, selectionArgs, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // No camera pictures found: fall back to anything under DCIM
        if (buket == null && (cursor == null || cursor.getCount() == 0)) {
            // The fallback keeps the same LIKE selection and only swaps the pattern.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID,
                    MediaStore.Images.ImageColumns.DATA}, selection, new String[] {"%DCIM%"},
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        }
        return cursor;
    }

    /**
     * Same rule as the folder screen: confirm is enabled only with at least one path, and the
     * title shows the count over the limit, such as "选择图片（3/5）".
     */
    private void updateTitle() {
        int num = selectedPaths.size();
        if (num < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(getResources().getColor(R.color.pub_color_eighteen));
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setTextColor(getResources().getColor(R.color.pub_color_fifteen));
        }
        setHeaderTitle("选择图片（" + num + "/" + maxChoose + "）");
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // There is no empty check here; updateTitle keeps the button disabled while nothing is
        // selected.
        confirmButton = builder.addTextAction("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                UploadUtils uu = new UploadUtils();
                uu.uploadImage(serverUrl, selectedPaths, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        hideLoadingView();
                        switch (msg.what) {
                            // Failure shows the message, if any, and keeps both the selection and
                            // the screen open.
                            case UploadUtils.MSG_UPLOAD_FAIL:
                                Object obj = msg.obj;
                                if (obj != null) {
                                    ToastUtil.showToast((String) obj);
                                }
                                break;
                            case UploadUtils.MSG_UPLOAD_SUCCESS:
                                String picsUrlOnServer = (String) msg.obj;
                                Intent intent = new Intent();
                                intent.putExtra("picsUrlOnServer", picsUrlOnServer);
                                // Code 1 is Activity.RESULT_FIRST_USER, which the folder list
                                // screen forwards to its own caller as RESULT_OK.
                                setResult(1, intent);
                                selectedPaths.clear();
                                updateTitle();
                                finish();
                                break;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoader != null) {
            imageLoader.destory();
            imageLoader = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a selected image removes it, and tapping another adds it unless the limit is
        // reached. For example, with maxChoose 5 and five selected, the toast appears and nothing
        // is added.
        String path = (String) adapter.getItem(position);
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        } else if (selectedPaths.size() >= maxChoose) {
            ToastUtil.showToast("最多选择" + maxChoose + "张图片");
        } else {
            selectedPaths.add(path);
        }
        // A redraw is needed because the adapter reads the shared set on each getView.
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }
}
