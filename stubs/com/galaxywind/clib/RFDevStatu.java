// Stand-in for the device library's RF slave state (outside code that can't be had).
package com.galaxywind.clib;

public class RFDevStatu {
    /** 2: door lock (RFDoorLockInfo), 3: door magnet (RFDoorMagnetInfo). */
    public int dev_type;
    public Object dev_priv_data;
}
