/*
 * Groups history records under a name, with list-level flags for edit mode and select-all that are
 * stored apart from the items and are not pushed down to them.
 */
package com.mivaro.mobile.hkebuy.history.model;

import java.util.ArrayList;

public class HistoryList {
    private String name;
    private boolean editAble;
    private ArrayList<HistoryInfo> items;
    private boolean allSelected;

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the held list itself, so changes made through it affect this group; it is null until
     * setItems is called.
     */
    public ArrayList<HistoryInfo> getItems() {
        return items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<HistoryInfo> items) {
        this.items = items;
    }

    public void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
    }

}
