/*
 * Stand-in for the UC web view SDK's com.uc.webview.export.internal.setup.UCSubSetupTask: the set-up
 * task that UCCore.setup gives (see com.uc.webview.export.utility.SetupTask).
 */
package com.uc.webview.export.internal.setup;

import com.uc.webview.export.utility.SetupTask;

public class UCSubSetupTask extends SetupTask {
}
