/*
 * Shows the device's image folders as a list and keeps the set of picked image paths that the user
 * builds up in a second screen. Tapping a folder opens PicFromFolders2Activity with the current
 * selection and request code 4353. That screen's result either replaces the selection here or,
 * after an upload finished there, is passed straight back to this screen's caller. The header
 * confirm action uploads the selection itself through UploadUtils and returns the server's
 * "picsUrlOnServer" string as RESULT_OK. The header button must exist before setupViews runs,
 * since setupViews and refreshConfirmState both use it.
 */
package com.mivaro.mobile.hkebuy.base.webview.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.util.MediaBucketUtils;
import com.mivaro.mobile.hkebuy.util.ToastUtil;
import com.mivaro.mobile.ucwv.utils.UploadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 选择照片来源文件夹
 *
 */
public class PicFromFolders1Activity extends SuningActivity implements AdapterView.OnItemClickListener {

    /**
     * One map per folder, keyed "imageShow" (the path used for the thumbnail), "folderName" and
     * "imageNum"; filled by loadFolders and read by FolderAdapter and onItemClick.
     */
    private List<HashMap<String, String>> folders;
    private String serverUrl;
    private ImageLoader imageLoader;

    /**
     * Set in onCreate to the requested count, forced into the range 1..5.
     */
    private int maxChoose;
    /**
     * Absolute file paths of picked images; replaced wholesale by the set that the second screen
     * returns.
     */
    private HashSet<String> selectedPaths = new HashSet<String>(5);
    private TextView confirmButton;

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no selection the click does nothing, although refreshConfirmState also disables
            // the button in that case.
            if (selectedPaths != null && selectedPaths.size() > 0) {
                showLoadingView();
                UploadUtils uu = new UploadUtils();
                uu.uploadImage(serverUrl, selectedPaths, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The loading view is hidden for any message, including codes that neither
                        // case handles.
                        hideLoadingView();
                        switch (msg.what) {
                            // On failure the message object, when present, is shown as a toast and
                            // the screen stays open with its selection intact.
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
                                setResult(Activity.RESULT_OK, intent);
                                selectedPaths.clear();
                                refreshConfirmState();
                                finish();
                                break;
                        }
                    }
                });
            }
        }
    };

    /**
     * Reads one row per image bucket from MediaBucketUtils and turns each row into a map; a null
     * cursor leaves the list empty after a toast.
     */
    private void loadFolders() {
        // Created before the null check so that FolderAdapter always has a list to count, even an
        // empty one.
        folders = new ArrayList<HashMap<String, String>>();
        final Cursor cursor = MediaBucketUtils.queryImageBuckets(this);
        if (cursor == null) {
            displayToast("未找到图片，请确认是否已安装SD卡");
            return;
        }
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                final String foldrepath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                final String foldername = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                final String picsize = cursor.getString(cursor.getColumnIndexOrThrow("count"));
                final HashMap<String, String> map = new HashMap<String, String>();
                map.put("imageShow", foldrepath);
                map.put("folderName", foldername);
                map.put("imageNum", picsize);
                // A bucket named "Camera" is moved to the top: rows A, B, Camera become Camera, A,
                // B, while a Camera row already at index 0 is simply appended where it is.
                if ("Camera".equals(foldername) && i != 0) {
                    folders.add(0, map);
                } else {
                    folders.add(map);
                }
            }
        }
    }

    /**
     * Requires confirmButton from onCreateHeader; folders are loaded before the adapter is
     * attached so that getCount sees the full list.
     */
    private void setupViews() {
        confirmButton.setText(R.string.pub_confirm);
        refreshConfirmState();
        ListView listView = (ListView) findViewById(R.id.lv_folder);
        listView.setOnItemClickListener(this);
        loadFolders();
        listView.setAdapter(new FolderAdapter());
    }

    @Override
    public String getStatisticsTitle() {
        return null;
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    /**
     * The button is enabled only when at least one path is selected, and the header shows the
     * count against the limit, e.g. two of five picked gives "选择图片（2/5）".
     */
    private void refreshConfirmState() {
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

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4353) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK comes from the second screen's header back action, whose edited set
                // under "selected" replaces the one here.
                selectedPaths = (HashSet<String>) data.getSerializableExtra("selected");
                refreshConfirmState();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_folderlist, true);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(false);
        serverUrl = getIntent().getStringExtra("serverUrl");

        // Values outside 1..5 fall back to 5, so requests for 0 or 9 both become 5; the second
        // screen receives this clamped value.
        maxChoose = getIntent().getIntExtra("pic_max_num_can_choose", 5);
        if (maxChoose < 1 || maxChoose > 5) {
            maxChoose = 5;
        }
        // The loader must exist before setupViews, since FolderAdapter.getView uses it without a
        // null check.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this);
        }
        setupViews();
    }

    @Override
    protected void onCreateHeader(HeaderBuilder builder) {
        super.onCreateHeader(builder);
        // The text is blank here; setupViews sets the label and refreshConfirmState sets the
        // enabled state.
        confirmButton = builder.addTextAction("", confirmClickListener);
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
     * Row adapter over folders that shows the name, the image count and a 100x100 thumbnail from
     * the "imageShow" path.
     */
    class FolderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder viewHolder = new FolderViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(PicFromFolders1Activity.this).inflate(R.layout.publish_folder_list_item, null);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_image);
                viewHolder.folderName = (TextView) convertView.findViewById(R.id.tv_folder_name);
                viewHolder.imageCount = (TextView) convertView.findViewById(R.id.tv_image_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FolderViewHolder) convertView.getTag();
                // A recycled row first gets the default_small placeholder, so the previous
                // folder's thumbnail is replaced before the new load starts.
                viewHolder.image.setImageResource(R.drawable.default_small);
            }
            viewHolder.folderName.setText(folders.get(position).get("folderName"));
            viewHolder.imageCount.setText(folders.get(position).get("imageNum"));
            imageLoader.loadDiskImage(folders.get(position).get("imageShow"), viewHolder.image, 100, 100, R.drawable.default_small);
            return convertView;
        }

        class FolderViewHolder {
            ImageView image;
            TextView folderName;
            TextView imageCount;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the current selection along so picks from other folders are kept and count toward
        // the same limit; the result is handled in onActivityResult.
        Intent intent = new Intent(this, PicFromFolders2Activity.class);
        intent.putExtra("serverUrl", serverUrl);
        intent.putExtra("Buket", folders.get(position).get("folderName"));
        intent.putExtra("pic_max_num_can_choose", maxChoose);
        intent.putExtra("selectedPicPaths", selectedPaths);
        startActivityForResult(intent, 4353);
    }
}
