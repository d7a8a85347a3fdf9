// Stand-in for the device library's local record of sub-object types (outside code that can't be had).
package com.galaxywind.utils;

import com.galaxywind.clib.DevInfo;
import com.galaxywind.clib.Slave;

import java.util.HashMap;

public class ObjLocalInfoUtil {
    private static final ObjLocalInfoUtil instance = new ObjLocalInfoUtil();
    private final HashMap<Long, Integer> slaveTypes = new HashMap<Long, Integer>();

    public static ObjLocalInfoUtil getInstance() {
        return instance;
    }

    public void setDevAllObjType(DevInfo dev) {
        for (int i = 0; dev != null && dev.objs != null && i < dev.objs.length; i++) {
            if (dev.objs[i] instanceof Slave) slaveTypes.put(((Slave) dev.objs[i]).sn, ((Slave) dev.objs[i]).dev_type);
        }
    }
}
