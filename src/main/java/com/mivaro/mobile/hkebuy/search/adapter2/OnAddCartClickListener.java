package com.mivaro.mobile.hkebuy.search.adapter2;
public interface OnAddCartClickListener { }
