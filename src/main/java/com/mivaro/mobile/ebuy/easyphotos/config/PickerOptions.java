package com.mivaro.mobile.ebuy.easyphotos.config;

/**
 * Caller's options for the photo picker, kept in PickerSettings.options while the picker runs.
 */
public class PickerOptions {
}
