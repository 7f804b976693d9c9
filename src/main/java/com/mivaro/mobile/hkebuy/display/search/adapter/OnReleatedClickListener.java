package com.mivaro.mobile.hkebuy.display.search.adapter;
public interface OnReleatedClickListener { }
