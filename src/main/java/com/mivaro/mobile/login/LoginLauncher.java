/*
 * Starts the login activity whose class name is stored in LoginEnvironment, passing a url under
 * the "background" extra, and can finish the launching activity afterwards.
 */
package com.mivaro.mobile.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class LoginLauncher {
    private boolean finishAfterLaunch;
    private Context context;

    public LoginLauncher(Context context) {
        this(context, false);
    }

    private void launchIntent(Intent intent) {
        // A non-Activity context has no task to join, so the new-task flag is added; starting an
        // activity from such a context without it throws.
        boolean isInActivity = context instanceof Activity;
        if (!isInActivity) {
            // from Context. So add flag FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Finishing only applies when the context is an Activity.
        if (finishAfterLaunch && isInActivity) {
            ((Activity) context).finish();
        }
    }

    public LoginLauncher(Context context, boolean finishAfterLaunch) {
        this.context = context;
        this.finishAfterLaunch = finishAfterLaunch;
    }

    public void launchWithBackground(String url) {
        // Does nothing when no login activity class name has been set.
        if (LoginEnvironment.getInstance().getLoginActivityClassName() != null) {
            Intent intent = new Intent();
            intent.setClassName(context, LoginEnvironment.getInstance().getLoginActivityClassName());
            intent.putExtra("background", url);
            launchIntent(intent);
        }
    }
}
