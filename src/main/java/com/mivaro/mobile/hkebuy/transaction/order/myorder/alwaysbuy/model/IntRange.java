/*
 * Mutable pair of public ints, min and max, with no ordering check.
 */
package com.mivaro.mobile.hkebuy.transaction.order.myorder.alwaysbuy.model;

public class IntRange {
	public int min;
	public int max;
}
