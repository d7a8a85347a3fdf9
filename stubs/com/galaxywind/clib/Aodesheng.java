// Stand-in for the device library's heat-pump water heater data (outside code that can't be had).
package com.galaxywind.clib;

public class Aodesheng implements Cloneable {
    public static class Conf implements Cloneable {
        /** Times are minutes since midnight. */
        public short sys_clock_time, first_start_time, first_end_time, second_start_time, second_end_time;
        public short defrost_time, defrost_tmp;

        public Conf copy() {
            try {
                return (Conf) clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public boolean on, back_water_on;
    public byte fault_code, fault_code2, defrost, wind;
    public short water_box_ctrl_tmp, water_box_show_tmp, water_show_tmp, out_water_tmp;
    public short env_tmp, back_diff_tmp, compressor_cur, scroll_tmp, exhaust_tmp;
    public Conf conf = new Conf();

    /** A copy that shares nothing with this one. */
    public Aodesheng copy() {
        try {
            Aodesheng a = (Aodesheng) clone();
            a.conf = conf.copy();
            return a;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getDataInfo() {
        return "Aodesheng on=" + on + " back_water=" + back_water_on + " set=" + water_box_ctrl_tmp
                + " tank=" + water_box_show_tmp + " fault=" + fault_code + "/" + fault_code2
                + " wind=" + wind + " defrost=" + defrost;
    }
}
