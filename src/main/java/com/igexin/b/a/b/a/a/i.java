/*
 * Routes three a() overloads to owner f: messages go to f.access$3700, events post
 * INTERRUPT_SUCCESS on n_2, and exceptions are logged and then call i().
 */
package com.igexin.b.a.b.a.a;

// Forwards connection events to its owner f.
class i implements com.igexin.b.a.b.a.a.a.c {

    final f a;

    i(f owner) {
        a = owner;
    }

    @Override
    public void a(m message) {
        // A message is dropped whenever n.d() returns true.
        if (!com.igexin.push.util.n.d()) {
            f.access$3700(a, message);
        }
    }

    @Override
    public void a(com.igexin.b.a.b.e event) {
        a.n_2.sendEmptyMessage(q.INTERRUPT_SUCCESS.ordinal());
    }

    @Override
    public void a(Exception exc) {
        com.igexin.b.a.c.b.a("GS-M|w ex = " + exc.toString());
        a.i();
    }
}
