package com.mivaro.mobile.hkebuy.base.statistics;

/**
 * One visited sales source: its label and its position in the visit trail.
 */
public class ModuleInfo {
    public String label;
    public int index;
}
