// Stand-in for the Getui push SDK's internal logger (not served by any registry).
package com.igexin.b.a.c;

import android.util.Log;

public class b {
    public static void a(String msg) {
        Log.d("GetuiStandIn", msg);
    }
}
