// Stand-in for the device library's error item (outside code that can't be had).
package com.galaxywind.clib;

public class DevErrItem {
    public int err_obj_type, err_id, err_type, err_data;
}
