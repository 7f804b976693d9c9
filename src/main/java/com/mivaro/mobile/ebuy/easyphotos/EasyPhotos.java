package com.mivaro.mobile.ebuy.easyphotos;

import android.app.Activity;

import com.mivaro.mobile.ebuy.easyphotos.builder.PhotoPickerBuilder;

/**
 * 类，用于打开[com.mivaro.mobile.ebuy.easyphotos]框架提供的界面
 *
 */

public class EasyPhotos {

    /**
     * 用于调用打开照相机
     * @param activity 调用界面
     * @return PhotoPickerBuilder
     */
    public static PhotoPickerBuilder with(Activity activity) {
        // Always opens the camera mode; use withOptions() for the album.
        return PhotoPickerBuilder.createCameraBuilder(activity);
    }

    /**
     * 用于直接调用打开相册、调用打开相机
     * @param activity 调用界面
     * @param cameraEnabled 是否同时显示照相机
     * @param options 图片选择器相关配置参数，用于对图片选择器的个性化配置
     * @return PhotoPickerBuilder
     */
    public static PhotoPickerBuilder withOptions(Activity activity, boolean cameraEnabled, com.mivaro.mobile.ebuy.easyphotos.config.PickerOptions options) {
        // cameraEnabled chooses between album-only and album-plus-camera modes.
        return PhotoPickerBuilder.createWithOptions(activity, cameraEnabled, options);
    }

}
