/*
 * Holds app-wide constants: three static strings that are not final and can be reassigned, and the
 * ordered resource ids of the eight gallery indicator views.
 */
package com.mivaro.mobile.hkebuy.constants;

import com.mivaro.mobile.hkebuy.R;

public final class AppConstants {
    public static String errorCode = "5015";
    public static String errorMemberType = "_ERR_MEMBER_TYPE";
    public static String defaultFlag = "false";
    /**
     * 商品图集indicator
     */
    public static final int[] galleryIndicatorIds = new int[]{R.id.gallery_ind_0,
            R.id.gallery_ind_1, R.id.gallery_ind_2, R.id.gallery_ind_3, R.id.gallery_ind_4,
            R.id.gallery_ind_5, R.id.gallery_ind_6, R.id.gallery_ind_7};
}
