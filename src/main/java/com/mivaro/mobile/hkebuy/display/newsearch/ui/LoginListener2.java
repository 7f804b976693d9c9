package com.mivaro.mobile.hkebuy.display.newsearch.ui;
public interface LoginListener2 { }
