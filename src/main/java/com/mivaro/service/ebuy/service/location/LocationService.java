/*
 * Keeps the user's current address in memory, persists it as JSON in shared preferences, and
 * copies its city and district codes into public cookies on the main site's cookie domain. The
 * constructor loads the saved address or falls back to a fixed Hong Kong default. Updates either
 * accept an address that has a district B2C code or try to repair it through the district list
 * query. Each accepted change runs the same steps: sync cookies, save, then notify the registered
 * CityWatchers. Province and city lists are built in place, while district, street and store lists
 * come from a cache or from network tasks whose results onResult routes by task id to the callback
 * stored as the task tag; onApplicationCreate sets the Context those cached district and street
 * tasks are built with.
 */
package com.mivaro.service.ebuy.service.location;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.database.Database;
import com.mivaro.mobile.ebuy.snsdk.database.DatabaseWatcher;
import com.mivaro.mobile.ebuy.snsdk.util.HostUtil;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.ModuleManager;
import com.mivaro.mobile.service.ServeCallback;
import com.mivaro.mobile.service.SuningService;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;
import com.mivaro.service.ebuy.service.location.task.HongKongStreetTask;
import com.mivaro.service.ebuy.service.location.task.HongkongAllDistrictTask;
import com.mivaro.service.ebuy.service.location.task.StoreTask;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 定位服务，主要负责处理地址相关编码
 *
 */
public class LocationService implements SuningService, SuningNetTask.OnResultListener {

  /** 缓存地址key */
  private static final String KEY_LATEST_ADDRESS_V2 = "latest_address_v2";
  private static final String KEY_LATEST_ADDRESS_VERSION = "latest_address_version";
  /**
   * Current address. After construction it is never null: initAddress falls back to the default,
   * and both update methods return early on null.
   */
  private SNAddress mAddress;
  /**
   * True once the address came from storage or from an update call; false only while the built-in
   * default is in use. queryAddressNotDefault uses it to decide whether to consult the located
   * city.
   */
  private boolean hasUpdate;

  /**
   * Task ids that onResult switches on. queryDistrictList and the street query both use
   * TASK_QUERY_HK_ALL_CITY, so that id shares the district branch.
   */
  private static final int TASK_QUERY_PROVINCE = 1;
  private static final int TASK_QUERY_CITY = 2;
  private static final int TASK_QUERY_DISTRICT = 3;
  private static final int TASK_QUERY_TOWN = 4;
  private static final int TASK_QUERY_STORE = 5;
  private static final int TASK_QUERY_ALL_CITY = 6;
  private static final int TASK_QUERY_HK_ALL_CITY = 7;

  public LocationService() {
    initAddress();
  }

  // 省列表查询时，等待同步队列。进程内有效。
  private List<QueryProvinceCallback> mQueryProvinceCallbacks = new ArrayList<QueryProvinceCallback>();
  /**
   * Runs on the main thread. A TASK_QUERY_PROVINCE message carries a province list in msg.obj,
   * which goes to the waiting province callbacks.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {
    public void handleMessage(android.os.Message msg) {
      switch (msg.what) {
        case TASK_QUERY_PROVINCE:
          List<Province> provinces = (List<Province>) msg.obj;
          callQueryProvinceResult(provinces);
          break;
      }
    };
  };
  private Database mDBHelper;
  /**
   * Schema hooks for the shared database helper, registered in onApplicationCreate. SQL errors are
   * logged, not rethrown, so a failed table creation surfaces only later as query errors.
   */
  private DatabaseWatcher mDBWatcher = new DatabaseWatcher() {

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
      try {
        TableUtils.createTableIfNotExists(connectionSource, Province.class);
        TableUtils.createTableIfNotExists(connectionSource, City.class);
        TableUtils.createTableIfNotExists(connectionSource, District.class);
        TableUtils.createTableIfNotExists(connectionSource, Town.class);
        TableUtils.createTableIfNotExists(connectionSource, Store.class);
      } catch (SQLException e) {
        SuningLog.e(this, e);
      }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
        int newVersion) {
      // On any version change all five tables are dropped and recreated, so cached province, city,
      // district, town and store rows are discarded rather than migrated.
      try {
        TableUtils.dropTable(connectionSource, Province.class, true);
        TableUtils.dropTable(connectionSource, City.class, true);
        TableUtils.dropTable(connectionSource, District.class, true);
        TableUtils.dropTable(connectionSource, Town.class, true);
        TableUtils.dropTable(connectionSource, Store.class, true);
        onCreate(db, connectionSource);
      } catch (SQLException e) {
        SuningLog.e(this, e);
      }
    }
  };

  /**
   * 初始化地址。<br>
   * 読取本地存储，获取当前地址；如果获取不到，使用默认地址。
   */
  private void initAddress() {
    // A missing preference yields the default empty string, which is passed to
    // SNAddress.getSNAddress; a null result is treated as having no saved address.
    mAddress = getLatestAddress();
    if (mAddress == null) {
      mAddress = getDefaultAddress();
      hasUpdate = false;
    } else {
      // A saved address without a district B2C code is repaired asynchronously, and cookies are
      // synced below with the unrepaired codes first.
      if (isIllegalAddress(mAddress)) {
        correctAddress(mAddress);
      }
      hasUpdate = true;
    }

    // 把當前地址的0級、1级、2级、3级标识重置为cookies
    synchronizeCookie(mAddress);
  }

  /**
   * 把当前地址的0级、1级、2级、3级标识重置为cookie
   */
  private void synchronizeCookie(SNAddress address) {
    if (address == null) {
      return;
    }
    // If the site URL fails to parse, the method returns and no cookies are changed.
    URI originUri = null;
    try {
      originUri = new URI(SuningUrl.WWW_SUNING_COM);
    } catch (URISyntaxException e) {
      SuningLog.e("setLoginCookie", e);
      return;
    }

    // 设置公共cookie
    String domain = HostUtil.getCookieDomain(originUri.getHost());
    SuningCaller.getInstance().addPublicCookie("cityId",
        address.getCityB2CCode(), domain);
    SuningCaller.getInstance().addPublicCookie(
        "districtId",
        address.getDistrictB2CCode(), domain);
    // Joins PD, MDM and B2C city codes with underscores; for the default address this gives
    // "HK4_HK4_HK4".
    String newCity = address.getCityPDCode() + "_" + address.getCityMDMCode()
        + "_" + address.getCityB2CCode();
    SuningCaller.getInstance().addPublicCookie("newCity", newCity, domain);
    SuningCaller.getInstance().addPublicCookie(
        "district_pd_code",
        address.getDistrictPDCode(), domain);
  }

  /**
   * 地址信息是否有错<br>
   *
   * @param address
   * @return 当前地址信息有错，返回true
   */
  private boolean isIllegalAddress(SNAddress address) {
    // Only the district B2C code is checked; null or empty counts as illegal, whatever the other
    // codes hold.
    return TextUtils.isEmpty(address.getDistrictB2CCode());
  }

  /**
   * 修正所处地区。若只获得了district的name，通过省、市、区查询到对应的city,district后，再进行更新
   */
  public void correctAddress(SNAddress address, final QueryAddressCallback callback) {
    // Both names are needed to match by name; if either is missing the callback gets null at once.
    if (TextUtils.isEmpty(address.getCityName()) || TextUtils.isEmpty(address.getDistrictName())) {
      if (callback != null) {
        callback.onQueryResult(null);
      }
      return;
    }
    // The district name is captured before the lookup because the lookup's result address replaces
    // the parameter in the continuation.
    final String districtName = address.getDistrictName();
    // When the city lookup calls back, its address and the captured district name go to the
    // private overload, which searches the district list.
    queryAddressByCityName(address.getCityName(), new QueryAddressCallback() {

      @Override
      public void onQueryResult(SNAddress address) {
        correctAddress(address, districtName, callback);
      }
    });
  }

  /**
   * 修正所处地区，检索指定的地址信息
   *
   * @param address
   *            地址信息
   * @param callback
   */
  private void correctAddress(SNAddress address, final String districtName,
      final QueryAddressCallback callback) {
    // In this early return the callback is not called, so a caller waiting for a result gets none.
    if (address == null || TextUtils.isEmpty(districtName)) {
      return;
    }
    long timeMillis = System.currentTimeMillis();
    // Province and City are rebuilt from the address codes only to feed queryDistrictList.
    Province province = new Province(address.getProvinceName(), address.getProvinceB2CCode(),
        address.getProvincePDCode(), address.getProvinceMDMCode(), timeMillis);
    City city = new City(province, address.getCityName(), address.getCityB2CCode(),
        address.getCityPDCode(), address.getCityMDMCode(), timeMillis);
    queryDistrictList(city, false, new QueryDistrictCallback() {

      @Override
      public void onQueryResult(List<District> districts) {
        if (districts == null || districts.isEmpty()) {
          if (callback != null) {
            callback.onQueryResult(null);
          }
          return;
        }
        // Picks the first district whose name matches by LocationUtil.isAddressNameEquals and
        // returns an address built from it; null if the list is empty or nothing matches.
        for (District district : districts) {
          if (LocationUtil.isAddressNameEquals(district.getName(), districtName)) {
            if (callback != null) {
              callback.onQueryResult(new SNAddress(district));
            }
            return;
          }
        }
        if (callback != null) {
          callback.onQueryResult(null);
        }
      }
    });
  }

  /**
   * 修正省市区编码<br>
   * 缺少区域编码时的补救措施，取该城市的第一个地区编码
   *
   * @param address
   */
  private void correctAddress(SNAddress address) {
    // Repairs when either the district B2C code or the district les code is empty, a wider test
    // than isIllegalAddress.
    if (TextUtils.isEmpty(address.getDistrictB2CCode())
        || TextUtils.isEmpty(address.getDistrictlesCode())) {
      correctDistrict(address);
    }
  }

  /**
   * 修正所处地区，查询可选的地区列表，获得第一个
   *
   * @param address
   *            地址信息，待复位
   */
  private void correctDistrict(SNAddress address) {
    // Both the province and the city B2C codes are needed; without them the address is left as is.
    if (TextUtils.isEmpty(address.getProvinceB2CCode())
        || TextUtils.isEmpty(address.getCityB2CCode())) {
      SuningLog.e("correctDistrict",
          "province b2c code & city b2c code are empty, correct fail.");
      return;
    }
    SuningLog.e("updateAddress", "district b2c code is empty, set first district of city.");
    long timeMillis = System.currentTimeMillis();
    Province province = new Province(address.getProvinceName(), address.getProvinceB2CCode(),
        address.getProvincePDCode(), address.getProvinceMDMCode(), timeMillis);
    City city = new City(province, address.getCityName(), address.getCityB2CCode(),
        address.getCityPDCode(), address.getCityMDMCode(), timeMillis);
    // Snapshot of the current address at call time, used below to drop a result that arrives after
    // another update.
    final SNAddress latestAddress = mAddress;
    queryDistrictList(city, false, new QueryDistrictCallback() {

      @Override
      public void onQueryResult(List<District> districts) {
        // If mAddress changed while the query ran, the newer address wins and this result is
        // discarded.
        if (!latestAddress.equals(mAddress)) {
          return;
        }
        if (districts == null || districts.isEmpty()) {
          return;
        }
        SuningLog.d("updateAddress", "correct district success.");
        // Takes the first district in the list; with a cached list this runs synchronously before
        // correctDistrict returns.
        mAddress = new SNAddress(districts.get(0));
        sendCityChanged(mAddress, latestAddress);
      }
    });
  }

  /**
   * Ignores null and any callback already queued (by equals), so each waiting callback is called
   * at most once per query.
   */
  private void addQueryProvinceCallback(QueryProvinceCallback callback) {
    if (callback == null) {
      return;
    }
    synchronized (mQueryProvinceCallbacks) {
      if (!mQueryProvinceCallbacks.contains(callback)) {
        mQueryProvinceCallbacks.add(callback);
      }
    }
  }

  /**
   * Delivers the same list, which may be null, to every queued callback, then clears the queue.
   * Callbacks run while the queue lock is held.
   */
  private void callQueryProvinceResult(List<Province> result) {
    synchronized (mQueryProvinceCallbacks) {
      if (mQueryProvinceCallbacks.isEmpty()) {
        return;
      }
      for (QueryProvinceCallback cb : mQueryProvinceCallbacks) {
        cb.onQueryResult(result);
      }
      mQueryProvinceCallbacks.clear();
    }
  }

  /**
   * 获取缺省城市位置信息
   *
   * @return
   */
  public static SNAddress getDefaultAddress() {
    // Fixed Hong Kong province, city and district; the timestamp is the only value that differs
    // between calls.
    long timeMillis = System.currentTimeMillis();
    Province province = new Province("香港", "HOK", "HOK", "HOK", timeMillis);
    City city = new City(province, "香港特別行政區", "HK4", "HK4", "HK4", timeMillis);
    District district = new District(city, "香港区", "HK401", "HK401", "HK401", timeMillis);
    return new SNAddress(district);
  }

  /**
   * 获取存储的位置地址
   *
   * @return
   */
  private SNAddress getLatestAddress() {
    String jsonStr = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_V2, "");
    return SNAddress.getSNAddress(jsonStr);
  }

  /**
   * 保存省市区地址信息
   *
   * @param address
   */
  private void saveAddress(SNAddress address) {
    if (address == null) {
      return;
    }
    // Overwrites the single stored entry, so only the latest address is kept.
    SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_V2, address.toJSONString());
  }

  /**
   * 发送位置变更通知
   *
   * @param address
   *            新位置地址
   * @param oldAddr
   *            原位置地址
   */
  private void sendCityChanged(SNAddress address, SNAddress oldAddr) {
    // Cookies and storage are updated before listeners run, so a listener reading cookies or
    // preferences sees the new address.
    synchronizeCookie(address);
    saveAddress(address);
    if (mCityListeners != null) {
      // The count is read once, so listeners added during a callback are not notified in this
      // round.
      int count = mCityListeners.size();
      for (int i = 0; i < count; i++) {
        mCityListeners.get(i).onCityChanged(address, oldAddr);
      }
    }
  }

  ///////////////
  // 对外接口
  ///////////////

  /** 监听中心位置变化 */
  private ArrayList<CityWatcher> mCityListeners;
  private boolean isEnterAppLocationCompleted = false;
  private ArrayList<EnterAppLocationListener> mLocationListeners;
  private EBuyLocation mLocation;
  private Context mContext;

  /**
   * 添加用户所处城市位置改变观察者
   *
   * @param listener
   */
  public void addCityChangedListener(CityWatcher listener) {
    // Created lazily; the same watcher can be added twice and is then notified twice.
    if (mCityListeners == null) {
      mCityListeners = new ArrayList<CityWatcher>();
    }
    mCityListeners.add(listener);
  }

  /**
   * 添加进入应用时获得地址信息的监听器
   *
   * @param listener
   */
  public void addEnterAppLocationListener(EnterAppLocationListener listener) {
    // The class lock pairs with onEnterAppLocationCompleted, so a listener is either queued before
    // completion or called at once, never missed. Late listeners receive the mLocation field, not
    // the location passed at completion.
    synchronized (LocationService.class) {
      if (isEnterAppLocationCompleted) {
        if (listener != null) {
          listener.onEnterAppLocationCompleted(mLocation);
        }
      } else {
        if (mLocationListeners == null) {
          mLocationListeners = new ArrayList<EnterAppLocationListener>();
        }

        mLocationListeners.add(listener);
      }
    }
  }

  /**
   * 获取当前位置地址
   *
   * @return 当前位置信息
   */
  public SNAddress getAddress() {
    return mAddress;
  }

  /**
   * These getters delegate to mAddress, which is never null here, so they need no null check.
   */
  public String getCityB2CCode() {
    return mAddress.getCityB2CCode();
  }

  /**
   * 獲取城市MDM编码
   *
   * @return
   */
  public String getCityMDMCode() {
    return mAddress.getCityMDMCode();
  }

  /**
   * 获取城市名称
   *
   * @return
   */
  public String getCityName() {
    return mAddress.getCityName();
  }

  /**
   * 获取城市PD编码
   *
   * @return
   */
  public String getCityPDCode() {
    return mAddress.getCityPDCode();
  }

  /**
   * 獲取区县B2C编码
   *
   * @return
   */
  public String getDistrictB2CCode() {
    return mAddress.getDistrictB2CCode();
  }

  /**
   * 获取區县名称
   *
   * @return
   */
  public String getDistrictName() {
    return mAddress.getDistrictName();
  }

  /**
   * 获取区县PD编码
   *
   * @return
   */
  public String getDistrictPDCode() {
    return mAddress.getDistrictPDCode();
  }

  /**
   * 获取区县檢索编码
   *
   * @return
   */
  public String getDistrictlesCode() {
    return mAddress.getDistrictlesCode();
  }

  /**
   * 获取区县地標编码
   *
   * @return
   */
  public String getDistrictstreetCode() {
    return mAddress.getDistrictstreetCode();
  }

  /**
   * 获取当前位置纬度
   *
   * @return 位置纬度，若无则为0
   */
  public double getLatitude() {
    // Returns 0 when no location has been stored through updateLocation.
    return mLocation != null ? mLocation.latitude : 0;
  }

  /**
   * 获取位置信息
   *
   * @return 定位到的位置信息
   */
  public EBuyLocation getLocation() {
    return mLocation;
  }

  /**
   * 获取当前位置经度
   *
   * @return 位置经度，若无则为0
   */
  public double getLongitude() {
    return mLocation != null ? mLocation.longitude : 0;
  }

  /**
   * 獲取省B2C编码
   *
   * @return
   */
  public String getProvinceB2CCode() {
    return mAddress.getProvinceB2CCode();
  }

  /**
   * 获取省名称
   *
   * @return
   */
  public String getProvinceName() {
    return mAddress.getProvinceName();
  }

  @Override
  public void onApplicationCreate(Application app) {
    // The application becomes the Context for the Hong Kong district and street tasks; before this
    // call mContext is null.
    mContext = app;
    mDBHelper = ModuleManager.getInstance().getSuningDBHelper();
    mDBHelper.addWatcher(mDBWatcher);
  }

  @Override
  public void onApplicationDestroy(Application app) {
    // Persists the current address so the next start's initAddress can restore it.
    saveAddress(mAddress);
  }

  /**
   * 进入应用後完成事件通知
   *
   * @param location
   *            当前位置
   */
  public void onEnterAppLocationCompleted(boolean isLocated, EBuyLocation location) {
    synchronized (LocationService.class) {
      // The flag stays true, so listeners added later are called immediately instead of being
      // queued.
      isEnterAppLocationCompleted = true;
      if (mLocationListeners == null) {
        return;
      }
      // Each queued listener gets the location passed here; the queue is cleared so none is called
      // twice.
      for (EnterAppLocationListener listener : mLocationListeners) {
        listener.onEnterAppLocationCompleted(location);
      }
      mLocationListeners.clear();
    }
  }

  @Override
  public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
    // Results of cancelled tasks are dropped and no callback is called.
    if (task.isCanceled()) {
      return;
    }
    switch (task.getId()) {
      case TASK_QUERY_PROVINCE:
        // Province results go to the shared waiting queue rather than to a tag.
        List<Province> provinces = (List<Province>) result.getData();
        callQueryProvinceResult(provinces);
        break;
      case TASK_QUERY_CITY:
        List<City> cities = (List<City>) result.getData();
        // Each list branch needs the tag to be the matching callback type; otherwise the result is
        // silently dropped. A failed request's data is passed on as is.
        if (task.getTag() != null && task.getTag() instanceof QueryCityCallback) {
          QueryCityCallback callback = (QueryCityCallback) task.getTag();
          callback.onQueryResult(cities);
        }
        break;
      case TASK_QUERY_DISTRICT:
      case TASK_QUERY_HK_ALL_CITY:
        List<District> districts = (List<District>) result.getData();
        if (task.getTag() != null && task.getTag() instanceof QueryDistrictCallback) {
          QueryDistrictCallback callback = (QueryDistrictCallback) task.getTag();
          callback.onQueryResult(districts);
        }
        break;
      case TASK_QUERY_TOWN:
        List<Town> towns = (List<Town>) result.getData();
        if (task.getTag() != null && task.getTag() instanceof QueryTownCallback) {
          QueryTownCallback callback = (QueryTownCallback) task.getTag();
          callback.onQueryResult(towns);
        }
        break;
      case TASK_QUERY_STORE:
        List<Store> stores = (List<Store>) result.getData();
        if (task.getTag() != null && task.getTag() instanceof QueryStoreCallback) {
          QueryStoreCallback callback = (QueryStoreCallback) task.getTag();
          callback.onQueryResult(stores);
        }
        break;
      case TASK_QUERY_ALL_CITY:
        if (task.getTag() == null) {
          break;
        }
        Object data = result.getData();
        if (task.getTag() instanceof QueryAddressCallback) {
          QueryAddressCallback callback = (QueryAddressCallback) task.getTag();
          // Any data that is not a City gives the callback null; a City becomes an SNAddress built
          // from that city.
          if (data == null || !(data instanceof City)) {
            callback.onQueryResult(null);
          } else {
            City city = (City) data;
            callback.onQueryResult(new SNAddress(city));
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onApplicationExit(Application app) {

  }

  @Override
  public boolean serve(Context arg0, String arg1, Bundle arg2) {
    // Both serve overloads return false and take no action.
    return false;
  }

  @Override
  public boolean serve(Context arg0, String arg1, Bundle arg2, ServeCallback arg3) {
    return false;
  }

  /**
   * 查询非默认定位的地址<br/>
   * 若未手动选择、未定位到其他位置时，取默认位置信息
   *
   * @param callback
   */
  public void queryAddressNotDefault(final QueryAddressCallback callback) {
    if (callback == null) {
      return;
    }
    // Example: with no saved or updated address but a located city, the address is looked up by
    // the located city name; with neither, the Hong Kong default is returned.
    if (hasUpdate) {
      callback.onQueryResult(mAddress);
    } else if (mLocation != null) {
      queryAddressByCityName(mLocation.cityName, callback);
    } else {
      callback.onQueryResult(mAddress);
    }
  }

  // 空实现，不回调
  public void queryAddressByCityName(String cityName, final QueryAddressCallback callback) {

  }

  public void queryAddressByCityCode(String cityCode, final QueryAddressCallback callback) {

  }

  /**
   * 更新所在地区<br> 会发送同步位置通知
   *
   * @param address
   *            待更新的地址信息
   */
  public void updateAddress(SNAddress address) {
    if (mAddress != null) {
      SuningLog.i("updateAddress", "current success : " + mAddress.toString());
    }

    if (address == null) {
      SuningLog.e("updateAddress", "update address fail : address is null.");
      return;
    }
    // hasUpdate is set even when the address then needs repair.
    if (!hasUpdate) {
      hasUpdate = true;
    }
    if (isIllegalAddress(address)) {
      // The new address is not assigned here; correctDistrict replaces mAddress with the first
      // district of this address's city and notifies listeners.
      correctAddress(address);
    } else {
      SNAddress oldAddr = mAddress;
      mAddress = address;
      sendCityChanged(address, oldAddr);
      SuningLog.d("updateAddress", "update address success : " + mAddress.toString());
    }
  }

  /**
   * 更新所在地区，会发送同步位置通知<br>
   * 排除掉通知列表中的excludeWatcher
   *
   * @param address
   *            待更新的地址信息
   * @param excludeWatcher
   *            不需要通知的观察者
   */
  public void updateAddressExclude(SNAddress address, final CityWatcher excludeWatcher) {
    if (mAddress != null) {
      SuningLog.i("updateAddressInPrivate", "current success : " + mAddress.toString());
    }
    if (address == null) {
      SuningLog.e("updateAddressInPrivate", "update address fail : address is null.");
      return;
    }
    if (!hasUpdate) {
      hasUpdate = true;
    }

    // Repair here matches by district name and updates only when the callback receives a non-null
    // address.
    if (isIllegalAddress(address)) {
      correctAddress(address, new QueryAddressCallback() {

        @Override
        public void onQueryResult(SNAddress address) {
          if (address != null) {
            SNAddress oldAddr = mAddress;
            mAddress = address;
            sendCityChangedExclude(mAddress, oldAddr, excludeWatcher);
          } else {
            SuningLog.w("updateAddressInPrivate", "correct address fail.");
          }
        }
      });
    } else {
      SNAddress oldAddr = mAddress;
      mAddress = address;
      sendCityChangedExclude(mAddress, oldAddr, excludeWatcher);
      SuningLog.d("updateAddressInPrivate", "update address success : " + mAddress.toString());
    }
  }

  /**
   * 发送位置改变通知，并排除掉指定地址显示器
   *
   * @param address
   *            新位置地址
   * @param oldAddr
   *            原位置地址
   * @param excludeWatcher
   *            被排除在外不需要通知的地址显示器
   */
  private void sendCityChangedExclude(SNAddress address, SNAddress oldAddr,
      CityWatcher excludeWatcher) {
    synchronizeCookie(address);
    saveAddress(address);
    if (mCityListeners != null) {
      int count = mCityListeners.size();
      for (int i = 0; i < count; i++) {
        CityWatcher watcher = mCityListeners.get(i);
        // Exclusion compares references, so an equal but distinct watcher object is still
        // notified.
        if (watcher != excludeWatcher) {
          watcher.onCityChanged(address, oldAddr);
        }
      }
    }
  }

  /**
   * 移除用户所处城市位置改变观察者
   *
   * @param listener
   */
  public void removeCityChangedListener(CityWatcher listener) {
    if (mCityListeners == null) {
      return;
    }
    // indexOf uses equals and only the first match is removed, so a watcher added twice needs two
    // calls.
    int index = mCityListeners.indexOf(listener);
    if (index >= 0) {
      mCityListeners.remove(index);
    }
  }

  /**
   * 更新位置信息
   *
   * @param location
   */
  public void updateLocation(EBuyLocation location) {
    // Only stores the location; the address, cookies and listeners are not touched.
    mLocation = location;
  }

  public void updateAllCity(String city_code) {

  }

  /** 用户所处城市位置改变观察者 */
  public interface CityWatcher {

    /**
     * 用户位置改变
     *
     * @param address
     *            当前位置
     * @param oldAddr
     *            上一个定位位置
     */
    void onCityChanged(SNAddress address, SNAddress oldAddr);
  }

  /**
   * 进行应用时的位置监听器
   */
  public interface EnterAppLocationListener {

    /**
     * 进入应用时完成定位
     *
     * @param location
     *            当前位置
     */
    public void onEnterAppLocationCompleted(EBuyLocation location);
  }

  public interface QueryTownCallback {

    void onQueryResult(List<Town> towns);
  }

  public interface QueryStoreCallback {

    void onQueryResult(List<Store> towns);
  }

  public interface QueryDistrictCallback {

    void onQueryResult(List<District> districts);
  }

  public interface QueryCityCallback {

    void onQueryResult(List<City> cities);
  }

  public interface QueryProvinceCallback {

    void onQueryResult(List<Province> provinces);
  }

  /**
   * 查询地址信息回调接口
   */
  public interface QueryAddressCallback {

    void onQueryResult(SNAddress address);
  }

  /**
   * Fetches the streets of a district keyed by its les code, from cache or network, and returns
   * them as Town objects. The district must be non-null.
   */
  public void queryHongkongStreetqueryHongkongStreet(final District district, boolean forceRefresh,
      final QueryTownCallback callback) {
    if (callback == null) {
      return;
    }
    HongKongStreetTask handler = new HongKongStreetTask(mContext, district.getLesCode());
    List<District> result = handler.getCacheHkSiteDatas();
    // forceRefresh or an empty cache leads to a network request; otherwise the cached list is
    // returned synchronously on the caller's thread.
    if (forceRefresh || result == null || result.isEmpty()) {
      // 需要重新查询缓存或者缓存无数据
      handler.setId(TASK_QUERY_HK_ALL_CITY);
      // An anonymous listener handles this task instead of onResult, because the District results
      // must be turned into Town objects.
      handler.setOnResultListener(new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
          if (task.isCanceled()) {
            return;
          }
          // The callback is called only on success; a failed request leaves it uncalled.
          if (result.isSuccess()) {
            List<District> districts = (List<District>) result.getData();

            List<Town> ts = new ArrayList<Town>();
            for (District d : districts) {
              // Each Town takes the given district as parent and uses the entry's les code for all
              // three codes.
              ts.add(new Town(district, d.getName(), d.getLesCode(), d.getLesCode(), d.getLesCode(),
                  System.currentTimeMillis()));
            }
            callback.onQueryResult(ts);
          }
        }
      });
      handler.setLoadingType(0);
      handler.execute();
    } else {
      List<Town> towns = new ArrayList<Town>();
      for (District d : result) {
        towns.add(new Town(district, d.getName(), d.getLesCode(), d.getLesCode(), d.getLesCode(),
            System.currentTimeMillis()));
      }
      callback.onQueryResult(towns);
    }
  }

  /**
   * 异步查询香港小区列表
   *
   * @param city
   *            所属城市
   * @param forceRefresh
   *            是否强制刷新
   * @param callback
   *            查询结果回调
   */
  public void queryDistrictList(City city, boolean forceRefresh,
      final QueryDistrictCallback callback) {
    if (callback == null) {
      return;
    }
    // The task is built without the city, so the same cached all-district list is returned for any
    // city passed in.
    HongkongAllDistrictTask handler = new HongkongAllDistrictTask(mContext);
    List<District> result = handler.getCacheHkSiteDatas();
    if (forceRefresh || result == null || result.isEmpty()) {
      // 需要重新查询缓存或者缓存无数据
      handler.setId(TASK_QUERY_HK_ALL_CITY);
      // The result comes back through onResult in the TASK_QUERY_HK_ALL_CITY branch, which finds
      // the callback in the tag.
      handler.setOnResultListener(this);
      handler.setTag(callback);
      handler.setLoadingType(0);
      handler.execute();
    } else {
      // A cache hit calls back synchronously, before this method returns.
      callback.onQueryResult(result);
    }
  }

  /**
   * 查询城市列表，固定返回香港
   *
   * @param province
   *            所属省
   * @param forceRefresh
   *            是否强制刷新
   * @param callback
   *            查询结果回调
   */
  public void queryCityList(Province province, boolean forceRefresh,
      final QueryCityCallback callback) {
    // Province and forceRefresh are not used; the list holds a single city with a null province,
    // built on each call.
    List<City> citys = new ArrayList<City>();
    citys.add(new City(null, "香港", "HK4", "HK4", "HK4", System.currentTimeMillis()));
    callback.onQueryResult(citys);
  }

  /**
   * 查询省列表，固定返回香港
   *
   * @param forceRefresh
   *            是否強制刷新
   * @param callback
   *            查询结果回调
   */
  public synchronized void queryProvinceList(boolean forceRefresh,
      final QueryProvinceCallback callback) {
    // A non-empty queue means another query is still waiting for delivery, so this callback joins
    // it and is answered with that result.
    if (!mQueryProvinceCallbacks.isEmpty()) {
      addQueryProvinceCallback(callback);
      SuningLog.i("queryProvinceList", "query province list, on querying...");
      return;
    }
    addQueryProvinceCallback(callback);
    SuningLog.d("queryProvinceList", "start to query province list...");

    List<Province> records = new ArrayList<Province>();
    // The list is built in place and delivered at once, so the queue is empty again when this
    // method returns.
    records.add(new Province("香港", "HK4", "HK4", "HK4", System.currentTimeMillis()));
    // 通知并清空等待队列
    callQueryProvinceResult(records);
  }

  /**
   * 异步查询所选区域下的店铺列表
   *
   * @param district
   *            所选的区域
   * @param forceRefresh
   *            是否强制刷新
   * @param callback
   *            查询结果回调
   */
  public void queryStoreList(District district, boolean forceRefresh,
      final QueryStoreCallback callback) {
    SuningLog.d("queryStoreList", "start to query store list...");
    // District and forceRefresh go to StoreTask. A null callback becomes a null tag, so onResult
    // drops the result.
    SuningNetTask<JSONObject> task = new StoreTask(district, forceRefresh);
    task.setId(TASK_QUERY_STORE);
    task.setOnResultListener(this);
    task.setTag(callback);
    task.execute();
  }

  // 空实现，不回调
  public void queryTownList(District district, final QueryTownCallback callback) {

  }
}
