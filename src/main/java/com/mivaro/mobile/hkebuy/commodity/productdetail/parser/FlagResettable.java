/*
 * Interface with one method, clearFlag, which implementers use to reset a flag they hold.
 */
package com.mivaro.mobile.hkebuy.commodity.productdetail.parser;

public interface FlagResettable {

	public void clearFlag();

}
