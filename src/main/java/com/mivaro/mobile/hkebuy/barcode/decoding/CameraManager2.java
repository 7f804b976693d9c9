package com.mivaro.mobile.hkebuy.barcode.decoding;

import android.app.Activity;

/**
 * The camera of the membership-card scan screen (MemberCardNumCaptureActivity).
 */
public class CameraManager2 extends CameraManager {

    public CameraManager2(Activity activity) {
        super(activity);
    }
}
