// Stand-in for the Umeng push SDK (com.umeng.message). Maven Central serves com.umeng.umsdk:push,
// but its registration runs over the ACCS channel (native libraries, the maker's servers) and it lacks
// setDebugMode, which the app calls; so this stand-in:
// the handler of an opened notification, by the message's "after_open": go_app starts the app,
// go_url opens the url, go_activity starts the named activity, go_custom goes to
// dealWithCustomAction.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler implements UHandler {
    @Override
    public void handleMessage(Context context, UMessage message) {
        if (UMessage.NOTIFICATION_GO_CUSTOM.equals(message.after_open)) {
            dealWithCustomAction(context, message);
        } else if (UMessage.NOTIFICATION_GO_URL.equals(message.after_open)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(message.url)));
        } else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(message.after_open)) {
            start(context, new Intent().setClassName(context, message.activity));
        } else {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                start(context, launch);
            }
        }
    }

    private void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dealWithCustomAction(Context context, UMessage message) {
    }
}
