// Stand-in for the device library's slave device (outside code that can't be had).
package com.galaxywind.clib;

public class Slave extends Obj {
    public long sn;
    public int dev_type, ext_type;
    public RFDevStatu rfdev;
}
