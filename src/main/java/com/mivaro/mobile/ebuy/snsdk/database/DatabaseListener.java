package com.mivaro.mobile.ebuy.snsdk.database;

/**
 * A {@link DatabaseCallback} registered with {@link Database} beside its main callback.
 */
public interface DatabaseListener extends DatabaseCallback {
}
