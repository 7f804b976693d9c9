/*
 * A plain holder for a named group of ItemOption entries, with a type, code, remark and count, all
 * set and read through accessors. Nothing ties count to the size of the items list: the two are
 * set separately, and items stays null until setItems is called, after which getItems returns that
 * same list reference.
 */
package com.mivaro.mobile.hkebuy.commodity.home.model;

import java.util.List;

public class ItemGroup {
    private String type;
    private String code;
    private String name;
    private String remark;

    private int count;
    private List<ItemOption> items;

    public void setItems(List<ItemOption> items) {
        this.items = items;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }


    public List<ItemOption> getItems() {
        return items;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
