package com.mivaro.mobile.hkebuy.util.photo;

import com.mivaro.mobile.ebuy.easyphotos.config.PickerOptions;

/**
 * The app's one set of photo picker options, handed to the picker when the album is opened.
 */
public class PhotoSourceHelper extends PickerOptions {

    private static PhotoSourceHelper instance;

    private PhotoSourceHelper() {
    }

    public static synchronized PhotoSourceHelper getInstance() {
        if (instance == null) {
            instance = new PhotoSourceHelper();
        }
        return instance;
    }
}
