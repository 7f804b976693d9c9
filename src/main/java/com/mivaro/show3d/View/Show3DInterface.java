package com.mivaro.show3d.View;

import android.graphics.Bitmap;

/**
 * A view that shows a product's 3D model (web page, AR preview or native scene) from its JSON info
 * ({"url":..., "type":...}).
 */
public interface Show3DInterface {

    void startGyro();

    void stopGyro();

    void show3DView(String threeDurl, String defaultImgUrl);

    void show3DView(String threeDurl, Bitmap bitmap, String defaultImgUrl);

    /** true when the view fills the screen. */
    void setWindowType(boolean windowFlag);
}
