// Stand-in for the device library's water purifier data (outside code that can't be had).
package com.galaxywind.clib;

public class YuYuanInfo {
    public static class Pwd {
        public int valid;
    }

    public static class State {
        public int[] ERROR_INFO = new int[4];
    }

    public Pwd pwd = new Pwd();
    public State state = new State();
}
