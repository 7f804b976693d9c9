/*
 * Supplies a DRM callback of type h whose provisioning and key request methods each throw a
 * checked Exception every time, so they never return response bytes.
 */
package com.mivaro.mobile.components.media.core;

import android.annotation.TargetApi;
import android.os.Build;

import com.google.android.exoplayer.e0.d_2;
import com.google.android.exoplayer.e0.h;

import java.util.UUID;

/**
 * The annotation declares that the class relies on API level 18 (Jelly Bean MR2) calls.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SmoothStreamingDrmCallback implements h {
    public SmoothStreamingDrmCallback() {
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, d_2.c_2 request)
            throws Exception {
        throw new Exception("");
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, d_2.a request)
            throws Exception {
        throw new Exception("");
    }
}
