package common.sdk.base.ui.util.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 显示Toast提示
 */
public class ToastUtil {

    /**
     * Both overloads show a short-duration toast. This one takes the text itself; with no text
     * (a failed answer without a message) there is nothing to show, and Android refuses a toast
     * without text.
     */
    public static void show(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    /**
     * Shows the text of resId at the given gravity and offsets for the given duration
     * (Toast.LENGTH_SHORT or Toast.LENGTH_LONG).
     */
    public static void showToast(Context context, int resId, int gravity, int xOffset, int yOffset, int duration) {
        Toast toast = Toast.makeText(context, resId, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
