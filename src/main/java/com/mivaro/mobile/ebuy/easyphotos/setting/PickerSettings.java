package com.mivaro.mobile.ebuy.easyphotos.setting;

import com.mivaro.mobile.ebuy.easyphotos.config.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the one photo picker that runs at a time, set by PhotoPickerBuilder and read by
 * EasyPhotosActivity. clear() restores the defaults.
 */
public class PickerSettings {

    public static PickerOptions options;
    public static boolean reservedFlag;
    /** Open the camera directly. */
    public static boolean cameraEnabled;
    /** Offer the camera beside the album. */
    public static boolean showCamera;
    public static boolean showGif;
    public static boolean showVideo;
    public static boolean photoOptionEnabled = true;
    /** Kinds of files to pick ("gif", "video", ...); empty for pictures only. */
    public static final List<String> fileTypes = new ArrayList<String>();
    /** Maximum numbers of pictures, videos and files in all; -1 when not set. */
    public static int pictureCount = -1;
    public static int videoCount = -1;
    public static int count = 1;
    /** File name suffix of a taken picture. */
    public static String suffix = ".jpg";
    public static boolean customFlag;

    public static boolean hasFileType(String type) {
        return fileTypes.contains(type);
    }

    public static boolean isVideoOnly() {
        return fileTypes.size() == 1 && hasFileType("video");
    }

    public static void clear() {
        options = null;
        reservedFlag = false;
        cameraEnabled = false;
        showCamera = false;
        showGif = false;
        showVideo = false;
        photoOptionEnabled = true;
        fileTypes.clear();
        pictureCount = -1;
        videoCount = -1;
        count = 1;
        suffix = ".jpg";
        customFlag = false;
    }
}
