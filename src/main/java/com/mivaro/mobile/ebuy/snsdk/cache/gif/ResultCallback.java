/*
 * Single callback handing a loaded resource, its url and listener to a target.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.gif;

public interface ResultCallback<Target, Resource, Callback> {

    void deliver(String url, Target target, Callback listener, Resource result);

}
