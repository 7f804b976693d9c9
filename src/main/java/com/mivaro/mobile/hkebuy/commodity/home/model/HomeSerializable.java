/*
 * An empty Serializable type with no fields or methods of its own.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.io.Serializable;

public class HomeSerializable implements Serializable {
}
