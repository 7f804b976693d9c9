package com.mivaro.mobile.hkebuy.display.search.model;
public class GoodsListResult { }
