package common.sdk.base.ui.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示Toast提示
 */
public class ToastUtil {

    /**
     * Both overloads show a short-duration toast. This one takes a string resource id.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
