package com.mivaro.mobile.service;

/**
 * Handed to SuningService.serve by a caller that waits for the result of an operation.
 */
public interface ServeCallback {
}
