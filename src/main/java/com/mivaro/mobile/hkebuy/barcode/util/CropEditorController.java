/*
 * Drives the crop editor screen: it shows the edit bitmap, places the crop overlay from the saved
 * crop rect, and on confirm writes the user's crop back. The crop rect is the static
 * CaptureResultActivity.cropCoordinates, kept in image pixels between edits. restoreCropRect
 * converts that rect to view pixels in place, and saveCropRect converts the overlay edges back.
 * Both use one scale: 1 on screens up to 800 wide and 2 above.
 */
package com.mivaro.mobile.hkebuy.barcode.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.CropOverlayView;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.cropper.cropwindow.edge.CropEdge;
import com.mivaro.mobile.hkebuy.barcode.capturebuy.ui.CaptureResultActivity;

/**
 * 裁切编辑
 */
public class CropEditorController implements View.OnClickListener {
    private CaptureResultActivity activity;
    private ImageView imageView;
    private CropOverlayView cropOverlay;
    public RelativeLayout layout;
    /**
     * initScale overwrites these in the constructor before any conversion uses them.
     */
    private int scaleX = 2;
    private int scaleY = 2;
    
    public CropEditorController(CaptureResultActivity activity){
        this.activity = activity;
        initScale();
        initViews();
    }
    
    private void saveCropRect(){
    	// Example at scale 2 with the image view at (40, 100): edges 140, 300, 540 and 700 give
    	// the image rect 50, 100, 250, 300.
    	int left = (int)CropEdge.LEFT.getCoordinate();
    	int top = (int)CropEdge.TOP.getCoordinate();
    	int right = (int)(CropEdge.RIGHT.getCoordinate());
    	int bottom = (int)(CropEdge.BOTTOM.getCoordinate());
    	
        int offsetLeft = (int)(imageView.getX());
        int offsetTop = (int)(imageView.getY());
        
        // edge coordinates relative to the image, scaled down to image pixels
        int cropLeft = (left-offsetLeft)/scaleX;
        int cropTop = (top-offsetTop)/scaleY;
        
    	int cropRight = cropLeft + (right - left)/scaleX;
    	int cropBottom = cropTop + (bottom - top)/scaleY;
    	
    	Rect cropRect = CaptureResultActivity.cropCoordinates;
    	cropRect.left = cropLeft;
    	cropRect.top = cropTop;
    	
    	// Right and bottom are capped at 400 image pixels. That is the extent buildCropRect
    	// allows: 400 view pixels at scale 1 and 800 at scale 2.
    	cropRect.right = cropRight <=400?cropRight:400;
    	cropRect.bottom =  cropBottom<=400?cropBottom:400;
    	
        SuningLog.e("CropImageHelper=====", left + ":" + top + ":" + right + ":" + bottom);
        SuningLog.e("CropImageHelper=====", cropLeft + ":" + cropTop + ":" + cropRight + ":" + cropBottom);
    	
        SuningLog.e("CropImageHelper=====", imageView.getLeft() + ":" 
                                    + imageView.getTop() + ":" 
                                    + (imageView.getRight()) + ":" 
                                    + (imageView.getBottom()) + ":X]]]]]"
                                    + imageView.getX() + "::y" + imageView.getY());
    }
    
    /**
     * Builds the area the overlay may cover: a square at the image view's top-left corner, 400
     * pixels wide on screens up to 800 wide and 800 otherwise.
     */
    private Rect buildCropRect(){
    	int left = imageView.getLeft();
    	int top = imageView.getTop();
    	Rect r = new Rect();
    	r.left = left;
    	r.top = top;
    	
    	if(LayoutUtil.getScreenWidth() <= 800){
            r.right = left + 400;
            r.bottom = top + 400;
        } else {
            r.right = left + 800;
            r.bottom = top + 800;
        }
    	return r;
    }
    
    private void initScale(){
        if(LayoutUtil.getScreenWidth() <= 800){
            scaleX = 1;
            scaleY = 1;
        } else {
            scaleX = 2;
            scaleY = 2;
        }
    }
    
    /**
     * Must run after layout, because it reads the image view's position; show posts it for that
     * reason. It overwrites the shared rect with view coordinates, so two calls without a
     * saveCropRect between them would scale the rect twice.
     */
    private void restoreCropRect(){
        int l = imageView.getLeft();
        int t = imageView.getTop();
		Rect cropRect = CaptureResultActivity.cropCoordinates;
    	
    	int right = cropRect.right;
    	int left = cropRect.left;
    	
    	int bottom = cropRect.bottom;
    	int top = cropRect.top;
    	
    	// map the saved image-pixel rect back to view coordinates
    	int newLeft = cropRect.left = l + (left * scaleX);
        int newTop = cropRect.top = t + (top * scaleY);
    	cropRect.right = newLeft + (right - left) * scaleX;
    	cropRect.bottom =  newTop + (bottom - top) * scaleY;
    	SuningLog.e("init rect====" + cropRect.left + "==" + cropRect.top + "+++" + cropRect.right + "]]]" + cropRect.bottom);
    	// The overlay gets its bounds and is reset only after the shared rect holds view
    	// coordinates.
    	cropOverlay.setmMaxRect(buildCropRect());
    	cropOverlay.resetCropOverlayView();
    }
    
    private void initViews() {
        imageView = (ImageView)activity.findViewById(R.id.image_view_crop_editor);
        cropOverlay = (CropOverlayView)activity.findViewById(R.id.img_crop_editor_overlay_view);
        TextView resetCaptrue = (TextView)activity.findViewById(R.id.tv_cropper_reset_capture);
        TextView cropConfirm = (TextView)activity.findViewById(R.id.tv_cropper_confirm);
        layout = (RelativeLayout)activity.findViewById(R.id.layout_editor_crop_img);
        resetCaptrue.setOnClickListener(this);
        cropConfirm.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Reset only finishes the activity. Confirm writes the crop into the shared rect before
        // calling uploadForSearch, and it hides the editor even when activity is null.
        if(v.getId() == R.id.tv_cropper_reset_capture){
        	if(activity != null){
        		CaptureStatistics.recordClick("picSearchPage_repic_newpic");
        		activity.finish();
        		
        	}
        } else if(v.getId() == R.id.tv_cropper_confirm){
        	CaptureStatistics.recordClick("picSearchPage_repic_repic");
        	if(activity != null){
        		saveCropRect();
        		activity.uploadForSearch();
        	}
        	layout.setVisibility(View.GONE);
        }
    }
    
    public void show(){
       // A null or recycled bitmap is skipped, leaving the image view as it was, but the editor is
       // still shown.
       Bitmap bm = CaptureResultActivity.editBitmap;
       if(bm != null && !bm.isRecycled()){
       imageView.setImageBitmap(bm);
       } 
       layout.setVisibility(View.VISIBLE);
       
       layout.post(new Runnable(){
           @Override
            public void run() {
               restoreCropRect();
            }
        });
       
    }
}
