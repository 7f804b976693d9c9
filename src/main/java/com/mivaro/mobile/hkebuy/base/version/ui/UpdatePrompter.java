/*
 * Shows update status toasts for a controller only when its silent flag is set, and routes
 * closeUpdate to the controller's handleUpdate.
 */
package com.mivaro.mobile.hkebuy.base.version.ui;

import com.mivaro.mobile.hkebuy.R;
import com.mivaro.mobile.hkebuy.util.ToastUtil;

/**
 * 更新提示
 */
public class UpdatePrompter {
    public void showVersionError(VersionUpdateControl controller) {
        // A controller with silent false gets no toast here.
        if (controller.silent) {
            ToastUtil.showToast(controller.context, R.string.act_update_download_error_version);
        }
    }

    public void closeUpdate(VersionUpdateControl controller) {
        controller.handleUpdate();
    }

    public void showAlreadyNewest(VersionUpdateControl controller) {
        if (controller.silent) {
            ToastUtil.showToast(controller.context,
                    R.string.act_update_aleady_newest);
        }
    }
}
