/*
 * Callback that PRManager uses to pick a module, or to route directly, when a type code is
 * ambiguous.
 */
package com.mivaro.mobile.pageroute;

import android.os.Bundle;

public interface I4PageRouter {
    /**
     * 对于PRManager选择较模糊时，自己分析PRer
     * @return 返回模块id，若无法选择，则返回-1
     */
    int obtain4PRModule(int adTypeCode);

    /**
     * 直接跳转页面，只是增加adType维度
     */
    void route(int source, int adTypeCode, String adId, Bundle bundle);
}
