package app.base;

import d.a.l0;
import d.a.o0;
import d.a.q;
import d.a.y;
import d.a.y0;

import l.n.f_2;

/**
 * A helper class for coroutine, providing a coroutine scope.
 */
public abstract class CoroutineHost {
    public final q scope;
    
    {
        y0 mJob = new y0(null);
        f_2 context = mJob.plus(y.a);
        // An o0 is added only when the context holds nothing under l0.m.
        scope = new d.a.a.f_2(context.get(l0.m) == null ? context.plus(new o0(null)) : context);
    }
}
