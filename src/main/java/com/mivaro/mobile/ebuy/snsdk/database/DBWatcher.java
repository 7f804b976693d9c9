package com.mivaro.mobile.ebuy.snsdk.database;

/**
 * {@link DatabaseWatcher} under its short name.
 */
public interface DBWatcher extends DatabaseWatcher {
}
