// Stand-in for the Getui push SDK's internal connection states (not served by any registry); the
// ordinal is the what of the connection handler's message.
package com.igexin.b.a.b.a.a;

public enum q {
    INTERRUPT_SUCCESS
}
