// Stand-in for the device library's sub-object of a device (outside code that can't be had).
package com.galaxywind.clib;

public class Obj {
    public int handle;
    public DevInfo dev_info;
}
