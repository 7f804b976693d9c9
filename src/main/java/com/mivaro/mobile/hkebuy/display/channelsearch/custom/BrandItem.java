package com.mivaro.mobile.hkebuy.display.channelsearch.custom;
public class BrandItem { }
