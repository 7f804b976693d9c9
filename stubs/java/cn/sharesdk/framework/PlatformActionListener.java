// Stand-in for ShareSDK (cn.sharesdk), which Maven Central does not serve:
// the listener that a share to a Platform reports its result to.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
