// Stand-in for the device library's more-menu item (outside code that can't be had).
package com.galaxywind.view;

public class MoreMenuData {
    public final int iconRid;
    public final String text;

    public MoreMenuData(int iconRid, String text) {
        this.iconRid = iconRid;
        this.text = text;
    }
}
