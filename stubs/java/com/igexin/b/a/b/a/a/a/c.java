// Stand-in for the Getui push SDK's internal connection listener (not served by any registry).
package com.igexin.b.a.b.a.a.a;

import com.igexin.b.a.b.a.a.m;
import com.igexin.b.a.b.e;

public interface c {
    /** A message arrived. */
    void a(m message);

    /** The connection was interrupted and has ended. */
    void a(e event);

    /** The connection failed. */
    void a(Exception exc);
}
