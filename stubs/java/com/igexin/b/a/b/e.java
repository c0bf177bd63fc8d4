// Stand-in for the Getui push SDK's internal connection event (not served by any registry): the
// message connection was interrupted and has ended.
package com.igexin.b.a.b;

public class e {
}
