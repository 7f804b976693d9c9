package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

/**
 * 占位符
 */
public class PlaceholderInfo implements Serializable{

}
