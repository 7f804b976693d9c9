/*
 * An empty class with no fields or behaviour; its instances carry no data.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

public class PlaceholderModel {
}
