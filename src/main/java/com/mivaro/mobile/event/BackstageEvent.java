/*
 * Marker event that adds no fields or behaviour to SuningEvent.
 */
package com.mivaro.mobile.event;

public class BackstageEvent extends SuningEvent {
}
