/*
 * Sets up and opens the photo picker screen. The static factories first clear the shared
 * PickerState and PickerSettings, then keep one builder in a static slot together with a weak
 * reference to the caller and a fixed mode. The setters write straight into the static
 * PickerSettings, so they only take effect when called after the factory, which clears them, and
 * before start(). start() turns the mode, file types and counts into final settings, then opens
 * EasyPhotosActivity from the first live activity or fragment reference.
 */
package com.mivaro.mobile.ebuy.easyphotos.builder;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.mivaro.mobile.ebuy.easyphotos.ui.EasyPhotosActivity;

import java.lang.ref.WeakReference;

public class PhotoPickerBuilder {

    private enum PickMode {
        CAMERA, //调用照相机
        ALBUM,  //调用相册
        ALBUM_CAMERA //调用相册、照相机
    }

    private PickMode mode;//图片选择器模式

    private static PhotoPickerBuilder instance;
    /**
     * Held weakly so the static instance does not keep a closed activity reachable. If the
     * activity has been collected, start() opens nothing.
     */
    private WeakReference<Activity> activityRef;
    private WeakReference<Fragment> supportFragment;//供fragment调用使用
    private WeakReference<Fragment> fragment;//供fragment调用使用

    /**
     * 根据模式 生成builder
     * @param activity 调用界面
     * @param mode 图片选择器模式
     */
    private PhotoPickerBuilder(Activity activity, PickMode mode) {
        this.activityRef = new WeakReference<>(activity);
        this.mode = mode;
    }

    /**
     * 创建builder 公共方法
     */
    private static PhotoPickerBuilder create(Activity activity, PickMode mode) {
        // Settings left over from an earlier picker are cleared before the new builder is stored.
        reset();

        instance = new PhotoPickerBuilder(activity, mode);
        return instance;
    }

    /**
     * 预留标记
     */
    public PhotoPickerBuilder setReservedFlag(boolean reservedFlag) {
        com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.reservedFlag = reservedFlag;
        return this;
    }

    /**
     * 是否允许使用照相机
     */
    public PhotoPickerBuilder setCameraEnabled(boolean cameraEnabled) {
        com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.cameraEnabled = cameraEnabled;
        return this;
    }

    /**
     * 根据模式及已设置的参数调整选择器配置
     */
    private void applyMode() {
        switch (mode) {
            case CAMERA:
                // Camera mode forces cameraEnabled on, overriding setCameraEnabled(false); the
                // album modes leave it as set.
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.cameraEnabled = true;
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showCamera = true;
                break;
            case ALBUM:
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showCamera = false;
                break;
            case ALBUM_CAMERA:
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showCamera = true;
                break;
        }

        // Listed file types can only switch gif and video display on. An empty list leaves both
        // flags as they were.
        if (!com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.fileTypes.isEmpty()) {
            if (com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.hasFileType("gif"))
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showGif = true;
            if (com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.hasFileType("video"))
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showVideo = true;
        }

        // A video-only selection overrides the mode and type steps above: no camera tile, no photo
        // option and no gifs.
        if (com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.isVideoOnly()) {
            com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showCamera = false;
            com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.photoOptionEnabled = false;
            com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showGif = false;
            com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.showVideo = true;
        }

        // 两个数量任一已设置时汇总为总数，-1表示未设置
        if ((com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.pictureCount != -1 || com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.videoCount != -1)) {
            // For example, pictures 3 and videos 2 give 5. Pictures 3 with videos unset give 3 +
            // (-1) = 2, and the increment below brings it back to 3.
            com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.count = com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.pictureCount + com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.videoCount;
            if (com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.pictureCount == -1 || com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.videoCount == -1)
                com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.count++;
        }
    }

    public static PhotoPickerBuilder createCameraBuilder(Activity activity) {
        return create(activity, PickMode.CAMERA);
    }

    /**
     * 直接构建启动PhotoPickerBuilder方法
     * @param activity 调用界面
     * @param cameraEnabled 是否同时显示照相机
     * @param options 图片选择器传参对象
     */
    public static PhotoPickerBuilder createWithOptions(Activity activity, boolean cameraEnabled, com.mivaro.mobile.ebuy.easyphotos.config.PickerOptions options) {
        // The options object is stored before create(), which runs reset() and with it
        // PickerSettings.clear() after this assignment.
        if (com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.options != options) {
            com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.options = options;
        }

        if (cameraEnabled)
            return create(activity, PickMode.ALBUM_CAMERA);

        return create(activity, PickMode.ALBUM);
    }

    /**
     * 设置文件扩展名
     */
    public PhotoPickerBuilder setSuffix(String suffix) {
        com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.suffix = suffix;
        return this;
    }

    public PhotoPickerBuilder setCustomFlag(boolean customFlag) {
        com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.customFlag = customFlag;
        return this;
    }

    /**
     * 打开传入的指定界面
     */
    public void start(int requestCode) {
        // Settings are resolved only at launch, so every setter called on the builder before
        // start() is included.
        applyMode();

        launch(requestCode);
    }

    private static void reset() {
        com.mivaro.mobile.ebuy.easyphotos.state.PickerState.reset();
        com.mivaro.mobile.ebuy.easyphotos.setting.PickerSettings.clear();
        // Drops the static builder together with the shared state, so a later factory call starts
        // from a fresh instance.
        instance = null;
    }


    private void launch(int code) {
        // Launches from the first reference still alive, checked in the order activity, support
        // fragment, fragment. If none is alive, nothing happens.
        if (activityRef != null && activityRef.get() != null) {
            EasyPhotosActivity.start(activityRef.get(), code);
        } else if (supportFragment != null && supportFragment.get() != null) {
            EasyPhotosActivity.start(supportFragment.get(), code);
        } else if (fragment != null && fragment.get() != null) {
            EasyPhotosActivity.start(fragment.get(), code);
        }
    }


}
