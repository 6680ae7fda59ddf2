/*
 * Coroutine body that calls refresh() on each of the repo's productInfoCallbacks;
 * IapRepo.notifyProductInfoCallbacks launches it on the main dispatcher.
 */
package iap;

import java.util.Iterator;

import billing.callback.Refreshable;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NotifyProductInfoQueried extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IapRepo repo;

    public NotifyProductInfoQueried(IapRepo iapRepo, Continuation<? super NotifyProductInfoQueried> completion) {
        super(2, (Continuation) completion);
        this.repo = iapRepo;
    }

    @Override
    public Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each launch gets a new instance tied to the same repo.
        return (Continuation<Unit>) (Continuation) new NotifyProductInfoQueried(this.repo, (Continuation) completion);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        // Runs the body at once with Unit as the result, so it never suspends.
        return ((NotifyProductInfoQueried) (Continuation) create(obj, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Throws if the incoming result is a failure, before any callback is called.
        ResultKt.throwOnFailure(result);
        // Iterates the live list, so it reaches the listeners registered when the body runs, not
        // when it was launched.
        Iterator it = this.repo.productInfoCallbacks.iterator();
        while (it.hasNext()) {
            ((Refreshable) it.next()).refresh();
        }
        return Unit.INSTANCE;
    }
}
