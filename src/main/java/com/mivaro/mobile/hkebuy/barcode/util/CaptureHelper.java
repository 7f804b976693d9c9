/*
 * Holds an activity and a bitmap for capture work, produces an RSA-encrypted, URL-encoded device
 * ID, and can run work on a background thread. The encryption reads a public key from the app
 * assets on every call.
 */
package com.mivaro.mobile.hkebuy.barcode.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.mivaro.mobile.hkebuy.SuningActivity;
import com.mivaro.mobile.hkebuy.SuningApplication;

import common.security.crypto.rsa.RsaUtil;

import java.net.URLEncoder;

public class CaptureHelper {
    private SuningActivity activity;
    private Bitmap bitmap;
    
    public CaptureHelper(SuningActivity activity,Handler handler,Bitmap bitmap,String city){
        this.activity = activity;
        this.bitmap = bitmap;
    }
    
    private String getDeviceId(){
        String deviceId = SuningApplication.getInstance().getDeviceInfoService().deviceId;
        return deviceId;
    }
    
    /**
     * Returns "" when there is no activity. The device ID is turned into bytes with the platform
     * default charset before encryption.
     */
    public String getEncryptedDeviceId(){
        Activity context = activity;
        String encryptedId = "";
        if(context != null){
            try {
                String pubKey = RsaUtil.loadPublicKey(context.getResources().getAssets().open("rsa_public_key.pem"));
                encryptedId = RsaUtil.encrypt(getDeviceId().getBytes(), pubKey);
                encryptedId = URLEncoder.encode(encryptedId, "UTF-8");
            } catch (Exception e) {
                // failures are ignored; the value produced so far is returned
            }
        }
        return encryptedId;
    }
    
    /**
     * Replaces the bitmap reference passed to the constructor.
     */
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
    }
    
    /**
     * Each call starts a new thread that no one waits for or keeps a reference to.
     */
    public void startBackgroundTask(){
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                runBackgroundTask();
               
            }
        }).start();
    }
    
    private void runBackgroundTask(){
    }
}
