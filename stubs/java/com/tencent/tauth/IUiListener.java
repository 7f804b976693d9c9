// Stand-in for the Tencent QQ Open SDK (com.tencent.tauth), which Maven Central does not serve:
// the listener that a QQ share reports its result to.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
