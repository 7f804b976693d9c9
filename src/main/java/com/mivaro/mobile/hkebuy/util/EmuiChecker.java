/*
 * Reports whether the system build.prop defines either of two EMUI version properties. The file is
 * read once and the Properties object is kept in a static field. A load failure returns false.
 */
package com.mivaro.mobile.hkebuy.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class EmuiChecker {
    private static Properties buildProps = null;

    private static Properties loadBuildProps() throws IOException {
        if (buildProps == null) {
            // The field is assigned before the file is opened, so if opening or loading throws,
            // later calls reuse this empty or partial object and return false without retrying.
            buildProps = new Properties();
            FileInputStream propStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            buildProps.load(propStream);
        }
        return buildProps;
    }

    public static boolean isEmui() {
        try {
            return (null != loadBuildProps().getProperty("ro.build.version.emui", null)
            || null != loadBuildProps().getProperty("ro.build.hw_emui_api_level", null));
        } catch (IOException e) {
            return false;
        }
    }


}
