// Stand-in for the Getui push SDK's internal state helper (not served by any registry): whether
// the message connection has stopped, after which arriving messages are dropped.
package com.igexin.push.util;

public class n {
    private static volatile boolean stopped;

    public static boolean d() {
        return stopped;
    }

    public static void a(boolean value) {
        stopped = value;
    }
}
