package com.mivaro.show3d.Activity;

import android.app.Activity;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the model files (.gpb) of an unpacked AR resource folder.
 */
public class GpbFileFilter implements FileFilter {

    public GpbFileFilter(Activity activity) {
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".gpb");
    }
}
