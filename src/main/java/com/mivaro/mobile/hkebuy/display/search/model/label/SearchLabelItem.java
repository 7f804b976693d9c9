package com.mivaro.mobile.hkebuy.display.search.model.label;
public class SearchLabelItem implements java.io.Serializable { }
