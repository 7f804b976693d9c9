/*
 * Receives a start notice, the resulting File, or an IOException from a file task.
 */
package com.mivaro.mobile.hkebuy.util;

import java.io.File;
import java.io.IOException;

public interface FileCallback {

    public void onStart();

    public void onSuccess(File file);

    public void onFailure(IOException e);

}
