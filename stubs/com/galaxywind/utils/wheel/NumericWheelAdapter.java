// Stand-in for the device library's number wheel items (outside code that can't be had).
package com.galaxywind.utils.wheel;

import android.content.Context;

public class NumericWheelAdapter implements WheelAdapter {
    private final int min, max;

    /** Items from min to max; the item width is left to the wheel. */
    public NumericWheelAdapter(Context ctx, int min, int max, int itemWidth) {
        this.min = min;
        this.max = max;
    }

    public int getItemsCount() {
        return max - min + 1;
    }

    public String getItem(int index) {
        return String.valueOf(min + index);
    }
}
