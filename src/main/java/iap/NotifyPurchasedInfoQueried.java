/*
 * Coroutine body that calls onDisconnected() on each of the repo's purchasedInfoCallbacks;
 * IapRepo.queryPurchases launches it on the main dispatcher after each successful purchase load.
 */
package iap;

import java.util.Iterator;

import billing.callback.DisconnectCallback;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class NotifyPurchasedInfoQueried extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IapRepo repo;

    public NotifyPurchasedInfoQueried(IapRepo iapRepo, Continuation<? super NotifyPurchasedInfoQueried> completion) {
        super(2, (Continuation) completion);
        this.repo = iapRepo;
    }

    @Override
    public Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Each launch gets a new instance tied to the same repo.
        return (Continuation<Unit>) (Continuation) new NotifyPurchasedInfoQueried(this.repo, (Continuation) completion);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        Continuation completion = (Continuation) obj2;
        // Runs the body at once with Unit as the result, so it never suspends.
        return ((NotifyPurchasedInfoQueried) (Continuation) create(obj, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Throws if the incoming result is a failure, before any callback is called.
        ResultKt.throwOnFailure(result);
        // Iterates the live list, so it reaches the callbacks registered when the body runs.
        Iterator it = this.repo.purchasedInfoCallbacks.iterator();
        while (it.hasNext()) {
            ((DisconnectCallback) it.next()).onDisconnected();
        }
        return Unit.INSTANCE;
    }
}
