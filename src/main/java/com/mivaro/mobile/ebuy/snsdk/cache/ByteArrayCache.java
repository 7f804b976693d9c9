/*
 * Holds byte arrays in an Android LruCache keyed by string, weighs each entry by its length in
 * whole kilobytes, and logs every removal.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.util.LruCache;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public class ByteArrayCache extends LruCache<String, byte[]> {

    public ByteArrayCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, byte[] oldValue, byte[] newValue) {
        SuningLog.d("SuningByteArrayCache", "entryRemoved : " + key);
    }

    // Size in KB
    @Override
    protected int sizeOf(String key, byte[] value) {
        if (value != null) {
            // Integer division rounds down, so arrays under 1024 bytes weigh 0 and maxSize is
            // effectively in KB.
            return value.length / 1024;
        } else {
            return 0;
        }
    }

    protected void clearAll() {
        evictAll();
    }
}
