// Stand-in for the device library's wheel item source (outside code that can't be had).
package com.galaxywind.utils.wheel;

public interface WheelAdapter {
    int getItemsCount();

    String getItem(int index);
}
