// Stand-in for the device library's wheel picker (outside code that can't be had), on NumberPicker.
package com.galaxywind.utils.wheel;

import android.content.Context;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {
    private WheelAdapter adapter;
    private String unit = "";
    private boolean cyclic;

    public WheelView(Context ctx) {
        super(ctx);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    /** Selects the item at that index. */
    public void setCurrentItem(int index) {
        setValue(index);
    }

    /** The selected item's text. */
    public String getCurrentItem() {
        return adapter.getItem(getValue());
    }

    /** The selected item's index. */
    public int getCurrentItems() {
        return getValue();
    }

    /** Marks the wheel's place in a time (0 hours, 1 minutes); a NumberPicker needs nothing for it. */
    public void SetTimerWheel(int part) {
    }

    public void setValueUnit(String unit) {
        this.unit = unit;
        showItems();
    }

    private void showItems() {
        if (adapter == null) return;
        String[] shown = new String[adapter.getItemsCount()];
        for (int i = 0; i < shown.length; i++) shown[i] = adapter.getItem(i) + unit;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        setDisplayedValues(shown);
        setWrapSelectorWheel(cyclic);
    }
}
