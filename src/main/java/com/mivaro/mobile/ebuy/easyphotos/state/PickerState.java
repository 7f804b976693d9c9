package com.mivaro.mobile.ebuy.easyphotos.state;

import com.mivaro.mobile.ebuy.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * The photos picked in the running picker.
 */
public class PickerState {

    public static final ArrayList<Photo> selectedPhotos = new ArrayList<Photo>();

    public static void reset() {
        selectedPhotos.clear();
    }
}
