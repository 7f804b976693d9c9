/*
 * Small layout helpers: square sizing for an image view, app string lookup and screen width.
 */
package com.mivaro.mobile.hkebuy.barcode.util;

import android.widget.ImageView;

import com.mivaro.mobile.hkebuy.SuningApplication;
import com.mivaro.mobile.hkebuy.base.host.layout.ScreenAdapter;
import com.mivaro.mobile.hkebuy.display.search.util.SearchViewUtil;
import com.mivaro.mobile.service.system.DeviceInfoService;

public class LayoutUtil {
    public static void fitSquare(ImageView iv){
        int padding = (int)ScreenAdapter.getInstance().scaleWidth(5.0);
        // Two squares plus the padding fill the screen width; for example, width 720 and padding
        // 10 give 355 per side.
        int w = (SearchViewUtil.getScreenWidth()-padding) / 2;
        iv.getLayoutParams().width = w;
        iv.getLayoutParams().height = w;
        iv.requestLayout();
    }

    public static String getAppString(int id){
    	return SuningApplication.getInstance().getString(id);
    }
    
    public static int getScreenWidth(){
    	// 720 is returned when the device info service is unavailable.
    	int width = 720;
    	DeviceInfoService service = (DeviceInfoService)SuningApplication.getInstance().getService("device_info");
    	if(service != null){
    		width = service.getScreenWidth(SuningApplication.getInstance());
    	}
    	return width;
    }
}
