/*
 * Abstract Umeng message service. Its final onMessage parses the "body" string extra as JSON into
 * a UMessage and passes it to onYXMessage, which subclasses implement; it is installed through
 * YXPushManager.setYXMessageService. A missing or malformed body has its stack trace printed and
 * is then dropped.
 */
package com.jalnolia.umeng.lib;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public abstract class YXPushMessageService extends UmengMessageService {
  private static final String TAG = "YXPushMessageService";
  public abstract void onYXMessage(Context context, UMessage message);

  @Override
  public final void onMessage(Context context, Intent intent) {
    String mMsg = intent.getStringExtra("body");
    try {
      UMessage msg = new UMessage(new JSONObject(mMsg));
      onYXMessage(context, msg);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
