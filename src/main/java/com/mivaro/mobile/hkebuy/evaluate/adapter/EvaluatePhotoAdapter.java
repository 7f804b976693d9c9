/*
 * Shows up to five photo cells for a review, each driven by a map holding "key", "state" and
 * "path". A cell keyed "original" becomes the camera button, a "show" cell displays the photo and
 * offers preview and delete, and a "hide" cell shows the progress layout and offers re-upload.
 * Clicks are handed back to the GoodsEvaluateActivitys that owns the list, which does the
 * choosing, removing and re-uploading. Local photos are decoded to 100x100 thumbnails and turned
 * upright from their EXIF orientation; already-reviewed photos are loaded from a built URL
 * instead.
 */
package com.mivaro.mobile.hkebuy.evaluate.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.media.EvaluateHelper;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.GoodsEvaluateActivitys;
import com.mivaro.mobile.hkebuy.evaluatecollect.evaluate.ui.LocalImageSwitcherActivity;
import com.mivaro.mobile.statistics.StatisticsTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 页面功能描述：评价图片列表
 */
public class EvaluatePhotoAdapter extends ArrayAdapter {
    private GoodsEvaluateActivitys activity;
    /**
     * Read by getCount and getView instead of the list given to the ArrayAdapter superclass;
     * setData replaces only this reference.
     */
    private List<HashMap<String, String>> data;
    private int itemLayoutId;
    /**
     * Shown instead of photoGrid while the list holds at most one entry; getCount does the switch.
     */
    private LinearLayout emptyHintLayout;
    private GridView photoGrid;
    private ImageLoader imageLoader;

    public EvaluatePhotoAdapter(GoodsEvaluateActivitys activity,int itemLayoutId,List<HashMap<String, String>> data
            ,LinearLayout emptyHintLayout,GridView photoGrid) {
        super(activity, itemLayoutId,data);
        this.activity = activity;
        this.data = data;
        this.itemLayoutId = itemLayoutId;
        this.emptyHintLayout = emptyHintLayout;
        this.photoGrid = photoGrid;
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public int getCount() {
        // Besides counting, this toggles the hint and the grid on every call, so their visibility
        // follows the list whenever the grid asks for its count. With 1 entry the hint shows; with
        // 7 the grid shows and 5 is returned.
        if(this.data != null){
            int size = data.size();
            if(size > 1){
                emptyHintLayout.setVisibility(View.GONE);
                photoGrid.setVisibility(View.VISIBLE);
            }else{
                emptyHintLayout.setVisibility(View.VISIBLE);
                photoGrid.setVisibility(View.GONE);
            }
            return size > 5 ? 5 : size;
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PhotoViewHolder holder;
        if (convertView == null) {
             convertView = LayoutInflater.from(activity).inflate(itemLayoutId, null);
            holder = new PhotoViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img);
            holder.progressLayout = (RelativeLayout) convertView.findViewById(R.id.rey_probar);
            holder.showImage = (ImageView) convertView.findViewById(R.id.imageShow);
            holder.showImageLayout = (RelativeLayout) convertView.findViewById(R.id.showImageRl);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.deleteIv);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // Views are recycled, so each branch below sets the visibility of all three layouts
        // itself.
        final HashMap<String, String> item = data.get(position);
        if (position < 5 && "original".equals(item.get("key"))) {
            holder.image.setImageResource(R.drawable.publish_my_order_camera);
            holder.image.setVisibility(View.VISIBLE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.showImageLayout.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1221211");
                    activity.showPicChooser(false);
                }
            });
        } else if(position >= 5) {
            // Cells from index 5 on are blanked out completely.
            holder.image.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.GONE);
            holder.showImageLayout.setVisibility(View.GONE);
        }else if ("show".equals(item.get("state"))) {
            String path = item.get("path");
            // Entries keyed "hasReviewed" hold a path that EvaluateHelper turns into a share image
            // URL of size 100 for the ImageLoader; all other entries are read as local files.
            if("hasReviewed".equals(item.get("key"))){
            	imageLoader.loadImage(EvaluateHelper.buildShareImageUrl(path, 100), holder.showImage);
            }else{
                // The EXIF orientation is read separately because the decoded bitmap carries no
                // rotation; only 90, 180 or 270 lead to rotateBitmap, which recycles the unrotated
                // thumbnail.
                int degrees = readRotationDegrees(path);
                Bitmap bitmap = decodeThumbnail(path, 100, 100);
                if (degrees != 0) {
                    Bitmap newBitmap = rotateBitmap(degrees, bitmap);
                    holder.showImage.setImageBitmap(newBitmap);
                } else {
                    holder.showImage.setImageBitmap(bitmap);
                }
            }
            
			holder.image.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.GONE);
			holder.showImageLayout.setVisibility(View.VISIBLE);
            holder.showImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1221211");
                    // The viewer gets every "show" entry not keyed "original", in data order. The
                    // index of the tapped entry within that list is passed as picPosition.
                    ArrayList<String> urlList = new ArrayList<String>();
                    int picIndex = 0;
                    for (int i = 0; i < data.size(); i++) {
                        HashMap<String, String> map = data.get(i);
                        if ("show".equals(map.get("state")) && !"original".equals(map.get("key"))) {
                            if (i == position) {
                                picIndex = urlList.size();
                            }
                            urlList.add(map.get("path"));
                        }
                    }
                    if (urlList.size() != 0) {
                        Intent intent = new Intent();
                        intent.setClass(activity, LocalImageSwitcherActivity.class);
                        intent.putExtra("urlList", urlList);
                        intent.putExtra("pictureNum", urlList.size());
                        intent.putExtra("picPosition", picIndex);
                        activity.startActivity(intent);
                    }
                }
            });
            // Deletion passes the adapter position, which is also the index into data, to the
            // activity.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1221211");
                    activity.removePic(position);
                }
            });
        } else if ("hide".equals(item.get("state"))) {
            holder.image.setVisibility(View.GONE);
            holder.progressLayout.setVisibility(View.VISIBLE);
            holder.showImageLayout.setVisibility(View.GONE);
            // Tapping the progress layout of a "hide" cell asks the activity to offer a re-upload
            // for this position.
            holder.progressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTools.setClickEvent("1221211");
                    activity.showReuploadDialog(position);
                }
            });
        }
        return convertView;
    }

    public void setData(List<HashMap<String, String>> data){
    	// No refresh is triggered here; callers need notifyDataSetChanged for the grid to pick up
    	// the new list.
    	this.data = data;
    }
    
    /**
     * Kept in the item view's tag so findViewById runs only when a view is first inflated.
     */
    static class PhotoViewHolder {
        ImageView image;
        RelativeLayout progressLayout;
        ImageView showImage;
        RelativeLayout showImageLayout;
        ImageView deleteView;
    }
    
    /**
     * Maps the EXIF orientation tag to an angle: ROTATE_90, ROTATE_180 and ROTATE_270 give 90, 180
     * and 270, while a missing tag and every other value, mirrored ones included, give 0. A file
     * that cannot be read is logged and also yields 0.
     */
    public static int readRotationDegrees(String path){
		try{
			ExifInterface exif = new ExifInterface(path);
			int degrees = 0;
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	        	degrees = 90;
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	        	degrees = 180;
	        	break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	        	degrees = 270;
	        	break;
	        default:
	        	degrees = 0;
	        	break;
			}
			return degrees;
		}catch(IOException e){
			SuningLog.e("", e);
		}
		return 0;
	}
	
	/**
	 * Builds a rotated, filtered copy through a Matrix and recycles the input, so the caller must
	 * drop its reference to image; callers here pass only non-zero angles.
	 */
	public static Bitmap rotateBitmap(int degree,Bitmap image){
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap newBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		image.recycle();
		return newBitmap;
	}
	
	/**
	 * Decodes in two passes: the first reads only the bounds, and the second decodes at a reduced
	 * sample size. ThumbnailUtils then center-crops the result to width x height and recycles the
	 * intermediate bitmap.
	 */
	private Bitmap decodeThumbnail(String path,int width,int height){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
		int ww = opts.outWidth;
		int hh = opts.outHeight;
		int beWidth = ww / width;
		int beHeight = hh / height;
		// The smaller of the two ratios is used so neither side drops below the target, e.g.
		// 4000x3000 for 100x100 gives 40 and 30, so the sample size is 30. An image smaller than
		// the target gives 0, which becomes 1.
		int be = beWidth > beHeight ? beHeight : beWidth;
        opts.inSampleSize = be > 0 ? be : 1;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts); 
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
