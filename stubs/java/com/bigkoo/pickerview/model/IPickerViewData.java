package com.bigkoo.pickerview.model;

/**
 * Stand-in for Android-PickerView 3.x's IPickerViewData (no registry serves that library): an
 * option of an OptionsPickerView names the text its wheel shows.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
