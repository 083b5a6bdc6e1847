package com.brivono.vinzhou.txmet.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * A province, city or district (REGION row); the pickers show its name.
 */
public class RegionInfo implements IPickerViewData {
    private int id;
    private String name;

    public RegionInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
