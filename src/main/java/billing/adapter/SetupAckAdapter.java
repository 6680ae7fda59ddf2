/*
 * Forwards a ResultListener's boolean outcome unchanged to a ResultCallback. onError strings are
 * not passed on, so only onResult reaches the delegate.
 */
package billing.adapter;

import billing.callback.ResultCallback;

import billingkit.listener.ResultListener;

public final class SetupAckAdapter implements ResultListener {

    public final ResultCallback delegate;

    public SetupAckAdapter(ResultCallback callback) {
        delegate = callback;
    }

    @Override
    public void onResult(boolean isSuccess) {
        delegate.onResult(isSuccess);
    }

    @Override
    public void onError(String purchaseToken) {
    }
}
