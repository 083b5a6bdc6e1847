package com.bigkoo.pickerview.model;

/**
 * Stand-in for the picker library's IPickerViewData: what an item shows on a wheel.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
