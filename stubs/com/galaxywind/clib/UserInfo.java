// Stand-in for the device library's user (account) record (outside code that can't be had).
package com.galaxywind.clib;

public class UserInfo {
    public String username, password;
    public int UserHandle;
    public boolean is_phone_user;
    public int num_dev;
    public DevInfo[] dev;

    public DevInfo getMasterDeviceInfo() {
        return dev != null && num_dev > 0 ? dev[0] : null;
    }

    /** Links every sub-object back to the device that holds it. */
    public void resetAllSubObjectInfo() {
        for (int i = 0; i < num_dev && dev != null; i++) {
            for (int j = 0; dev[i] != null && dev[i].objs != null && j < dev[i].objs.length; j++) {
                dev[i].objs[j].dev_info = dev[i];
            }
        }
    }
}
