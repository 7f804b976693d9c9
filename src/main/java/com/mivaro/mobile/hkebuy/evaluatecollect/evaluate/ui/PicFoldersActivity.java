/*
 * Lists the device's image folders, each with a cover image, a name and an image count, and lets
 * the user open one to pick pictures. onCreate reads the limit and creates the shared selection
 * set. setupList then queries the buckets into the folders maps that PicFolderAdapter renders.
 * Tapping a row starts PicGalleryMultiSelectActivity with request 4353, passing the folder name,
 * the limit and the current selection. The gallery's result either replaces the selection and
 * refreshes the header, or carries the selection straight back to this screen's caller; the header
 * confirm button also returns the selection, but only when it is non-empty.
 */
package com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 文件夹列表页面
 */

public class PicFoldersActivity extends SuningActivity implements AdapterView.OnItemClickListener {

    /**
     * Created in onCreate and released in onDestroy; the adapter uses it for every row thumbnail,
     * so it must exist before the list renders.
     */
    private ImageLoader imageLoader;
    /**
     * Selected file paths, handed to the gallery screen and replaced by the set it returns; its
     * size drives the header title and the confirm button state.
     */
    private HashSet<String> selectedPaths;
    /**
     * One map per folder with keys imageShow (cover image path), folderName and imageNum; a row's
     * list position equals its index here, which onItemClick relies on.
     */
    private List<HashMap<String, String>> folders;
    // 允许最多选择的图片张数
    private int maxPicNum;

    private TextView confirmView;

    /**
     * Guards again, beyond the disabled state, so nothing happens while the selection is empty.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (selectedPaths != null && selectedPaths.size() > 0) {
                returnSelected();
            }
        }
    };

    /**
     * Reuses the launching intent, so the caller's own extras such as picnum go back along with
     * "selected"; 4354 is the same result code the gallery sets on confirm, so both paths end this
     * screen the same way.
     */
    private void returnSelected() {
        Intent intent = getIntent();
        intent.putExtra("selected", selectedPaths);
        setResult(4354, intent);
        this.finish();
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.statistic_title_select_pic_list);
    }

    /**
     * Rebuilds folders from the bucket cursor; on a null cursor it shows the no-SD-card toast and
     * leaves folders empty, so the list has no rows.
     */
    private void loadFolders() {
        folders = new ArrayList<HashMap<String, String>>();
        Cursor cursor = MediaBucketUtils.queryImageBuckets(this);
        if (cursor == null) {
            displayToast(getResources().getString(R.string.evaluate_upload_pic_noSdCard));
            return;
        }
        if (cursor.moveToFirst()) {
            // Positions are visited explicitly by index; moveToFirst only checks that the cursor
            // has any rows.
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                String imageShow = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String folderName = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // "count" is read as a string and shown as-is in the row.
                String imageNum = cursor.getString(cursor.getColumnIndexOrThrow("count"));
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("imageShow", imageShow);
                map.put("folderName", folderName);
                map.put("imageNum", imageNum);

                // Moves a folder named exactly "Camera" to the top: rows A, Camera, B give A, then
                // Camera inserted at 0, then B, ending as Camera, A, B; at index 0 it is already
                // first, so it is appended.
                if ("Camera".equals(folderName) && (i != 0))
                    folders.add(0, map);
                else
                    folders.add(map);
            }

        }
    }

    /**
     * Falls back to 5 when the caller passes no "picnum"; a passed value is used unchanged.
     */
    private void readMaxPicNum() {

        if (getIntent().hasExtra("picnum")) {
            maxPicNum = getIntent().getIntExtra("picnum", 5);
        } else
            maxPicNum = 5;
    }

    /**
     * updateConfirmState needs confirmView from onCreateHeader and selectedPaths from onCreate;
     * folders are loaded before the adapter is set because getCount reads folders.
     */
    private void setupList() {
        updateConfirmState();
        ListView lstFolders = (ListView) findViewById(R.id.lv_folder);
        lstFolders.setOnItemClickListener(this);
        loadFolders();
        lstFolders.setAdapter(new PicFolderAdapter());
    }

    /**
     * Example: with 0 selected the button is disabled with color eighteen, and the title format
     * gets 0 as its first argument and maxPicNum as its second.
     */
    private void updateConfirmState() {
        int count = selectedPaths.size();
        if (count < 1) {
            confirmView.setEnabled(false);
            confirmView.setTextColor(ContextCompat.getColor(this, R.color.pub_color_eighteen));
        } else {
            confirmView.setEnabled(true);
            confirmView.setTextColor(ContextCompat.getColor(this, R.color.pub_color_fifteen));
        }

        setHeaderTitle(MessageFormat.format(getResources()
                .getString(R.string.evaluate_upload_pic_title), count, maxPicNum));
    }

    @Override
    protected void onActivityResult(int req, int res, Intent i) {
        // The gallery's back button returns RESULT_OK, so this screen stays open with the
        // gallery's set and refreshes its header.
        if (req == 4353 && res == Activity.RESULT_OK) {
            selectedPaths = (HashSet<String>) i.getSerializableExtra("selected");
            updateConfirmState();
        } else if (req == 4353 && res == 4354) {
            selectedPaths = (HashSet<String>) i.getSerializableExtra("selected");
            returnSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_folderlist, true);
        setHeaderBackVisible(true);
        setSatelliteMenuVisible(false);
        readMaxPicNum();
        // maxPicNum is only the initial capacity and does not cap the set; the cap is enforced by
        // the gallery's onItemClick.
        selectedPaths = new HashSet<String>(maxPicNum);
        if (this.imageLoader == null) {
            this.imageLoader = new ImageLoader(this);
        }
        setupList();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent(this, PicGalleryMultiSelectActivity.class);
        // The key is spelled "Buket" and must match what the gallery reads.
        intent.putExtra("Buket", folders.get(pos).get("folderName"));
        intent.putExtra("maxPicsNum", maxPicNum);
        intent.putExtra("selectedPicPaths", selectedPaths);
        startActivityForResult(intent, 4353);
    }

    class PicFolderAdapter extends BaseAdapter {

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
            // Recycled rows are reset to default_small before loading, so a previous folder's
            // cover is not shown while the new one loads; thumbnails are requested at 100 by 100.
            FolderViewHolder holder = new FolderViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(PicFoldersActivity.this).inflate(
                        R.layout.publish_folder_list_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.folderNameView = (TextView) convertView.findViewById(R.id.tv_folder_name);
                holder.imageNumView = (TextView) convertView.findViewById(R.id.tv_image_num);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
                holder.imageView.setImageResource(R.drawable.default_small);
            }

            holder.folderNameView.setText(folders.get(position).get("folderName"));
            holder.imageNumView.setText(folders.get(position).get("imageNum"));

            imageLoader.loadDiskImage(folders.get(position).get("imageShow"), holder.imageView, 100,
                    100, R.drawable.default_small);

            return convertView;
        }

        class FolderViewHolder {
            ImageView imageView;
            TextView folderNameView;
            TextView imageNumView;
        }
    }

}
