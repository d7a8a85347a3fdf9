// Stand-in for the device library's pushed-error record (outside code that can't be had).
package com.galaxywind.clib;

public class DevErrInfo {
    public DevErrItem[] push_err_items;
}
