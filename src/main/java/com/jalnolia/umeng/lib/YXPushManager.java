/*
 * Static front for two push SDKs: Umeng's PushAgent and Huawei's HMS push. initPush must run
 * first. It creates the main-thread Handler and the PushAgent that each Umeng setter checks;
 * without them, those setters silently do nothing. On the Huawei side, initHuaWeiPush stores the
 * register receiver and connects a HuaweiApiClient. Once connected, getTokenSync requests a token
 * on a background thread, and the token itself arrives later through YXPushHWReceiver.onToken. The
 * receiver fields are public static so YXPushHWReceiver can read them.
 */
package com.jalnolia.umeng.lib;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class YXPushManager {
  /**
   * Gates most logging in this class and in YXPushHWReceiver; a few null-receiver logs are written
   * regardless.
   */
  public static boolean debugMode = true;
  private static final String TAG = "YXPushManager";
  private static PushAgent mPushAgent;

  private static Handler mHandler;
  public static YXPushRegisterResultReceiver mHWPushRegisterResultReceiver;
  public static YXPushHWMessageReceiver mHWPushMessageReceiver;
  private static HuaweiApiClient mHuaWeiClient;

  public static void initPush(Application application, final YXPushRegisterResultReceiver pushSuccessReceiver) {
    // setYXCustomMessageReceiver posts custom messages through this Handler. It requires
    // mPushAgent, which is set only after this line, so mHandler is never null there.
    mHandler = new Handler(application.getMainLooper());

    mPushAgent = PushAgent.getInstance(application);
    mPushAgent.setDebugMode(false);
    Log.i(TAG, "umeng pushinitPush mPushAgent = " + mPushAgent);
    // register runs on its own thread. Both callbacks call pushSuccessReceiver without a null
    // check, so a null receiver would throw when the result arrives.
    new Thread(new Runnable() {
      @Override
      public void run() {
        mPushAgent.register(new IUmengRegisterCallback() {
          @Override
          public void onSuccess(String deviceToken) {
            if (debugMode)Log.i(TAG, "umeng push register success ,token = " + deviceToken);
            pushSuccessReceiver.onPushRegisterSuccess(deviceToken);
          }

          @Override
          public void onFailure(String s, String s1) {
            if (debugMode)Log.i(TAG, "umeng push register failed ,s = " + s + ",s1 = " + s1);
            pushSuccessReceiver.onPushRegisterFailure(s, s1);
          }
        });
      }
    }).start();

    // This runs right after the thread starts, possibly before registration has finished.
    mPushAgent.setDisplayNotificationNumber(10);
  }

  /**
   * 手动设置推送开关
   *
   * @param enable true 代表启动推送 false 表示关闭推送
   */
  public static void setPushEnable(boolean enable) {
    // Calls made before initPush are ignored without any callback.
    if(mPushAgent == null)return;
    if (enable) {
      mPushAgent.enable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          if (debugMode)Log.i(TAG, "umeng push enable success ,  友盟推送激活成功");
        }

        @Override
        public void onFailure(String s, String s1) {
          if (debugMode)Log.i(TAG, "umeng push enable failed ,s = " + s + ",s1 = " + s1);
        }
      });
    } else {
      mPushAgent.disable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          if (debugMode)Log.i(TAG, "umeng push disable success ,  友盟推送关闭");
        }

        @Override
        public void onFailure(String s, String s1) {
          if (debugMode)Log.i(TAG, "umeng push disable failed ,s = " + s + ",s1 = " + s1);
        }
      });
    }
  }

  /**
   * 获取deviceToken
   */
  public static String getDeviceToken() {
    // Before initPush this returns an empty string rather than null.
    if(mPushAgent==null)return "";
    return mPushAgent.getRegistrationId();
  }

  /**
   * 推送开关设置回调
   *
   * @param enable   true 代表启动推送 false 表示关闭推送
   * @param receiver 结果回调
   */
  public static void setPushEnable(boolean enable, final YXPushEnableResultReceiver receiver) {
    // A null receiver also makes this a no-op, so the push state is left unchanged.
    if(mPushAgent == null || receiver==null)return;
    if (enable) {
      mPushAgent.enable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          if (debugMode)Log.i(TAG, "umeng push enable success ,  友盟推送激活成功");
          receiver.onPushEnableSuccess();
        }

        @Override
        public void onFailure(String s, String s1) {
          if (debugMode)Log.i(TAG, "umeng push enable failed ,s = " + s + ",s1 = " + s1);
          receiver.onPushEnableFailure(s, s1);
        }
      });
    } else {
      mPushAgent.disable(new IUmengCallback() {
        @Override
        public void onSuccess() {
          if (debugMode)Log.i(TAG, "umeng push disable success ,  友盟推送关闭");
          // Enable and disable both report success through the same onPushEnableSuccess, so the
          // receiver cannot tell which one succeeded.
          receiver.onPushEnableSuccess();
        }

        @Override
        public void onFailure(String s, String s1) {
          if (debugMode)Log.i(TAG, "umeng push disable failed ,s = " + s + ",s1 = " + s1);
          receiver.onPushEnableFailure(s, s1);
        }
      });
    }
  }

  /**
   * 更新新的消息接收服务
   * 如果APP内有自定义消息服务请使用此方法，否则不建议使用
   */
  public static void setYXMessageService(Class<? extends YXPushMessageService> service) {
    if(mPushAgent==null)return;
    mPushAgent.setPushIntentServiceClass(service);
  }

  /**
   * @param sound true代表播放 false代表不播放
   */
  public static void setYXMessagePlaySound(boolean sound) {
    if(mPushAgent==null)return;
    // true maps to 1 and false maps to 2; the same mapping is used for vibrate below.
    mPushAgent.setNotificationPlaySound(sound ? 1 : 2);
  }

  /**
   * 设置消息震动开关
   *
   * @param vibrate true代表开启震动 false代表关闭震动
   */
  public static void setYXMessagePlayVibrate(boolean vibrate) {
    if(mPushAgent==null)return;
    mPushAgent.setNotificationPlayVibrate(vibrate ? 1 : 2);
  }

  /**
   * 设置消息免打扰模式
   *
   * @param start_hour   消息免打扰开始时间 小时
   * @param start_minute 消息免打扰开始时间 分钟
   * @param end_hour     消息免打扰结束时间 小时
   * @param end_minute   消息免打扰结束时间分钟
   */
  public static void setYXMessageNoDisturbTime(int start_hour, int start_minute, int end_hour, int end_minute) {
    if(mPushAgent==null)return;
    mPushAgent.setNoDisturbMode(start_hour, start_minute, end_hour, end_minute);
  }

  /**
   * 设置不打扰模式的时间段
   *
   * @param seconds 秒
   */
  public static void setYXMessageMuteDurationSeconds(int seconds) {
    if(mPushAgent==null)return;
    mPushAgent.setMuteDurationSeconds(seconds);
  }

  /**
   * 封装自定义的消息处理
   */
  public static void setYXCustomMessageReceiver(final YXPushMessageReceiver yxPushMessageReceiver) {
    if (mPushAgent == null || yxPushMessageReceiver == null) return;
    // Each call builds a new handler and replaces whatever handler the agent had before.
    UmengMessageHandler handler = new UmengMessageHandler() {
      @Override
      public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
        // The receiver runs on the main looper through mHandler, not on the thread that delivered
        // the message.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            yxPushMessageReceiver.onMessageReceive(context, uMessage);
          }
        });
      }

      @Override
      public Notification getNotification(Context context, UMessage uMessage) {
        Notification notification = yxPushMessageReceiver.onNotification(context, uMessage);
        // Returning null from onNotification falls back to the SDK's default notification.
        return notification == null ? super.getNotification(context, uMessage) : notification;
      }

    };
    mPushAgent.setMessageHandler(handler);

    // Only custom click actions are overridden; other click behaviour stays with the base handler.
    UmengNotificationClickHandler gtNotificationClickHandler = new UmengNotificationClickHandler() {
      @Override
      public void dealWithCustomAction(Context context, UMessage uMessage) {
        yxPushMessageReceiver.onActionReceive(context, uMessage);
      }
    };
    mPushAgent.setNotificationClickHandler(gtNotificationClickHandler);
  }

  /**
   * 统计应用启动数据
   * 统计日活跃必须调用的方法，开发者需要在所有Activity中或"每个进程"的第一个Activity中
   * 的onResume()函数中调用
   */
  public static void onUMengAppStart(Context context) {
    // This uses PushAgent.getInstance directly rather than mPushAgent, so it works even before
    // initPush.
    PushAgent.getInstance(context).onAppStart();
  }

  /**
   * 自定义推送开启
   */
  public static void setYXPushCheck(boolean check){
    if(mPushAgent==null)return;
    mPushAgent.setPushCheck(check);
  }

  /////////////////////////////////华为SDK开始//////////////////////////////////
  /**
   * 获取服务端华为Push Token
   *
   * @param context 上下文
   */
  public static void initHuaWeiPush(Context context,
                                    YXPushRegisterResultReceiver pushRegisterResultReceiver) {
    if(debugMode) Log.i(TAG, "[initHuaWeiPush] 初始化云信华为推送");

    // Both null checks return before anything is stored, so mHWPushRegisterResultReceiver keeps
    // its previous value.
    if (context == null) {
      if(debugMode) Log.i(TAG, "[initHuaWeiPush] 传入 application 为空");
      return;
    }

    if (pushRegisterResultReceiver == null) {
      if(debugMode) Log.i(TAG, "[initHuaWeiPush] 传入 pushRegisterResultReceiver 为空");
      return;
    }

    //注册华为SDK
    registerHuaWeiPush(context, pushRegisterResultReceiver);
  }

  /**
   * 设置华为推送的回调
   */
  public static void setYXPushHWMessageReceiver(final YXPushHWMessageReceiver yxPushHWMessageReceiver) {
    if(debugMode) Log.i(TAG, "[setYXPushHWMessageReceiver] 设置华为推送的回调");

    if (yxPushHWMessageReceiver == null) {
      if(debugMode) Log.i(TAG, "[setYXPushHWMessageReceiver] YXPushHWMessageReceiver 为空");
      return;
    }

    // A null argument keeps the previously set receiver instead of clearing it.
    mHWPushMessageReceiver = yxPushHWMessageReceiver;
  }


  /**
   * 华为方获取reg deviceToken key
   */
  private final static String HUAWEI_TOKEN_KEY = "huawei_token";

  /**
   * 存储华为方获取deviceID
   *
   * @param context  上下文
   * @param deviceID deviceID
   */
  public static void saveHuaWeiTokenToPref(Context context, String deviceID) {
    if (context == null) {
      if(debugMode) Log.i(TAG, "[func#setDeviceIdToPref] context 为空");
      return;
    }

    // TextUtils.isEmpty treats both null and "" as empty, so neither is ever written.
    if (TextUtils.isEmpty(deviceID)) {
      if(debugMode) Log.i(TAG, "[func#setDeviceIdToPref] deviceId 为空");
      return;
    }

    SharedPreferences preferences = getSharedPref(context);
    if (null == preferences) {
      if(debugMode) Log.i(TAG, "[func#setDeviceIdToPref] preferences 为空");
      return;
    }

    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(HUAWEI_TOKEN_KEY, deviceID);
    // apply updates the in-memory preferences at once and writes to disk asynchronously.
    editor.apply();

    if(debugMode) Log.i(TAG, "[func#setDeviceIdToPref] 设置 sharePreference 中 key = " + HUAWEI_TOKEN_KEY + " value = " + deviceID);
  }

  /**
   * 获取华为方获取Token
   *
   * @param context 上下文
   * @return device id
   */
  public static String getHuaWeiTokenFromPref(Context context) {
    if (context == null) {
      if(debugMode) Log.i(TAG, "[getHuaWeiTokenFromPref] context 为空");
      return "";
    }

    SharedPreferences preferences = getSharedPref(context);
    if (null == preferences) {
      if(debugMode) Log.i(TAG, "[getHuaWeiTokenFromPref] preferences 为空");
      return "";
    }

    // A missing key yields "", the same as a failed context or preferences lookup, so callers
    // cannot tell these cases apart.
    if (preferences.contains(HUAWEI_TOKEN_KEY)) {
      return preferences.getString(HUAWEI_TOKEN_KEY, "");
    } else {
      if(debugMode) Log.i(TAG, "[getHuaWeiTokenFromPref] sharePreference 中不存在DeviceID");
    }
    return "";
  }

  /**
   * 统一管理 sharePreference 获取
   *
   * @param context 上下文
   * @return sharedPreferences
   */
  private static SharedPreferences getSharedPref(Context context) {
    SharedPreferences sharedPreferences = null;

    try {
      synchronized (YXPushManager.class) {
        // Uses the application context and the "system_device_id" file. Any exception leaves the
        // result null, which both callers check for.
        sharedPreferences = context.getApplicationContext().getSharedPreferences("system_device_id", Context.MODE_PRIVATE);
      }
    } catch (Exception e) {
      if(debugMode) Log.i(TAG, "[func#getSharedPref] 创建 sharePreference 实例失败：" + e);
    }

    return sharedPreferences;
  }

  /**
   * 获取服务端设备Id
   */
  private static void registerHuaWeiPush(Context context,
                                         YXPushRegisterResultReceiver pushRegisterResultReceiver) {
    //1.保存回调
    mHWPushRegisterResultReceiver = pushRegisterResultReceiver;

    //2.初始化Client
    YXPushHWConnectionListener connectionListener = new YXPushHWConnectionListener() {
      // The same listener object is registered for both connection callbacks and connection
      // failures.
      @Override
      public void onConnected() {
        if(debugMode) Log.i(TAG, "[onConnected] 华为移动服务连接成功");

        // The token request is started only after a connection succeeds.
        getTokenSync();
      }

      @Override
      public void onConnectionSuspended(int cause) {
        if(debugMode) Log.i(TAG, "[onConnectionSuspended] 华为移动服务连接断开");
      }

      @Override
      public void onConnectionFailed(ConnectionResult result) {
        if(debugMode) Log.i(TAG, "[onConnectionFailed] 华为移动服务连接失败，错误码：" + result.getErrorCode());

        // mHWPushRegisterResultReceiver was set before the client was built, so this is null only
        // if it was changed afterwards.
        if (null == mHWPushRegisterResultReceiver) {
          Log.i(TAG, "[onConnectionFailed] mHWPushRegisterResultReceiver 为空");
        } else {
          mHWPushRegisterResultReceiver.onPushRegisterFailure("华为移动服务连接失败", String.valueOf(result.getErrorCode()));
        }
      }
    };

    if(debugMode) Log.i(TAG, "[registerHuaWeiPush] 注册华为推送");

    // Each registration builds a new client and replaces mHuaWeiClient.
    mHuaWeiClient = new HuaweiApiClient.Builder(context)
        .addApi(HuaweiPush.PUSH_API)
        .addConnectionCallbacks(connectionListener)
        .addOnConnectionFailedListener(connectionListener).build();

    // connect returns at once; the result comes later through the listener above.
    mHuaWeiClient.connect();
  }

  /**
   * This does not block the caller: it either reports failure straight away or starts a worker
   * thread that waits for the result.
   */
  private static void getTokenSync() {
    if (null == mHuaWeiClient) {
      Log.i(TAG, "[getTokenSync] mHuaWeiClient 为空");
      return;
    }

    // If the client is not connected, failure is reported with the code "-1".
    if (!mHuaWeiClient.isConnected()) {
      if(debugMode) {
        Log.i(TAG, "[getTokenSync] 华为移动服务未连接，获取华为 Token 失败");
      }

      if (null == mHWPushRegisterResultReceiver) {
        Log.i(TAG, "[getTokenSync] mHWPushRegisterResultReceiver 为空");
      } else {
        mHWPushRegisterResultReceiver.onPushRegisterFailure("华为移动服务连接失败", String.valueOf(-1));
      }

      return;
    }

    // 使用线程来阻塞获取 Token
    new Thread() {
      @Override
      public void run() {
        // 该调用是阻塞的，需要放到子线程中执行
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mHuaWeiClient);
        // await blocks until the request completes, which is why it runs on its own thread.
        TokenResult tr = tokenResult.await();
        // A return code of 0 only means the request was accepted. Non-zero codes are logged and
        // reported to the register receiver as a failure.
        if (tr.getTokenRes().getRetCode() == 0) {
          // Success here only means the request was accepted; the token is delivered later to
          // YXPushHWReceiver.onToken.
          if(debugMode) Log.i(TAG, "[getTokenSync] 获取华为 Token 成功，等待广播");
        } else {
          if(debugMode) Log.i(TAG, "[getTokenSync] 获取华为 Token 失败，错误码：" + tr.getTokenRes().getRetCode());
          // The field is copied to a local so the null check and the call below see the same
          // receiver.
          YXPushRegisterResultReceiver receiver = mHWPushRegisterResultReceiver;
          if (null == receiver) {
            Log.i(TAG, "[getTokenSync] mHWPushRegisterResultReceiver 为空");
          } else {
            receiver.onPushRegisterFailure("获取华为 Token 失败", String.valueOf(tr.getTokenRes().getRetCode()));
          }
        }
      }
    }.start();
  }

  /////////////////////////////////华为SDK结束//////////////////////////////////

}
