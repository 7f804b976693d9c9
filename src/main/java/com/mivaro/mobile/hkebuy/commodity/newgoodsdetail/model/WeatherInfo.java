package com.mivaro.mobile.hkebuy.commodity.newgoodsdetail.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The weather of a city, kept in the app's database (its table is created by AppDatabaseHelper).
 */
@DatabaseTable(tableName = "weather_info")
public class WeatherInfo {
    @DatabaseField(id = true)
    public String cityCode;
    @DatabaseField
    public String weather;
    @DatabaseField
    public long updateTime;
}
