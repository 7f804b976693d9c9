package com.mivaro.mobile.hkebuy.commodity.home.custom;

import android.os.Bundle;

/**
 * The same requestCode ties each deliverBundle call to its requestBundle call.
 */
public interface BundleCallback {
/**
 * 收到bundle数据
 *
 * @param requestCode
 * @param data
 */
void deliverBundle(int requestCode, Bundle data);

/**
 * 返回bundle数据
 *
 * @param requestCode
 * @param extras
 */
Bundle requestBundle(int requestCode, Bundle extras);
}
