/*
 * Serializable per-item UI state: checked, expanded and loaded flags that start false, and a count
 * that starts at zero. Each getter and setter reads or writes one field directly, with no checks
 * and no other effect.
 */
package com.mivaro.mobile.hkebuy.review;

import java.io.Serializable;

public class ViewState implements Serializable {

    private boolean checked = false;
    private boolean expanded = false;
    private boolean loaded = false;
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
