// Stand-in for the device library's text wheel items (outside code that can't be had).
package com.galaxywind.utils.wheel;

import java.util.ArrayList;

public class StringWheelAdapter implements WheelAdapter {
    private final ArrayList<String> items;

    /** The items as given; the length limit is left to the wheel. */
    public StringWheelAdapter(ArrayList<String> items, int maxLength) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        return items.get(index);
    }
}
