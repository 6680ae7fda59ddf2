/*
 * Shares one BillingClient across the app through getInstance and serialises access with the
 * instance lock. Callers hand work to execute as Runnables; while connecting is true, further
 * tasks only join pendingTasks, so one startConnection serves them all. onBillingSetupFinished
 * copies and clears the queue under the lock before running the tasks outside it. Purchases are a
 * two-step exchange: launchPurchase stores its listener in purchaseFlowListener and
 * onPurchasesUpdated takes and clears it, so each flow is reported once. describe formats every
 * BillingResult, and NOT_READY uses the same format.
 */
package app.store.play.client;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.lifecycle.log.LogUtils;
import billingkit.listener.PurchaseFlowListener;
import billingkit.listener.ResultListener;

/**
 * Holds the one BillingClient: builds it on first use, connects lazily and runs the queued tasks once the
 * connection is set up. A task that finds the client not ready reports an error to its listener.
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * Shaped like describe's output, "code # message", so listeners can treat both alike.
     */
    public static final String NOT_READY = "-1 # Billing service not connected";
    private static BillingManager instance;
    public final String tag = "BillingManager";
    public BillingClient client;
    /**
     * Guarded by this; added to in execute and drained in onBillingSetupFinished.
     */
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    /**
     * True from startConnection until setup finishes; keeps later execute calls from starting a
     * second connection.
     */
    private boolean connecting;
    /**
     * Holds one flow's listener at a time; a newer launchPurchase replaces an older one, which
     * then hears nothing from onPurchasesUpdated.
     */
    private PurchaseFlowListener purchaseFlowListener;

    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * The text the listeners get for a billing answer: "code # message", e.g. "1 # User canceled" or
     * "7 # Item already owned", which ConnectionAdapter looks for.
     */
    public static String describe(BillingResult result) {
        int code = result.getResponseCode();
        String message = code == BillingClient.BillingResponseCode.USER_CANCELED ? "User canceled"
                : code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED ? "Item already owned" : result.getDebugMessage();
        return code + " # " + message;
    }

    /**
     * Builds the client if there is none yet. reason names the caller in the log.
     */
    public synchronized void prepare(Context context, String reason) {
        LogUtils.logDebug(tag, "prepare: " + reason);
        if (client == null) {
            // Built from the application context so no activity is held; setListener(this) routes
            // every purchase update to onPurchasesUpdated.
            client = BillingClient.newBuilder(context.getApplicationContext()).setListener(this).enablePendingPurchases().build();
        }
    }

    /**
     * Runs the task now when connected; otherwise queues it and connects. Queued tasks run when the set-up
     * finishes, whatever its result.
     */
    public synchronized void execute(Context context, Runnable task) {
        prepare(context, "execute");
        if (client.isReady()) {
            // Runs on the calling thread while the lock is held; queued tasks run instead on the
            // thread that delivers the setup callback.
            task.run();
            return;
        }
        pendingTasks.add(task);
        if (!connecting) {
            connecting = true;
            client.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        LogUtils.logDebug(tag, "onBillingSetupFinished: " + describe(billingResult));
        ArrayList<Runnable> tasks;
        synchronized (this) {
            connecting = false;
            // Tasks run from a copy with the lock released, so a task that calls execute again
            // only adds to the fresh queue instead of the list being iterated.
            tasks = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The next execute connects again.
        LogUtils.logDebug(tag, "onBillingServiceDisconnected");
    }

    public void isFeatureSupported(Context context, String feature, ResultListener listener) {
        execute(context.getApplicationContext(), () -> {
            if (!client.isReady()) {
                listener.onError(NOT_READY);
                return;
            }
            // Only an OK answer means supported; every other response code, failures included,
            // comes back as false rather than as an error.
            listener.onResult(client.isFeatureSupported(feature).getResponseCode() == BillingClient.BillingResponseCode.OK);
        });
    }

    /**
     * Opens the Play purchase screen for the product (offerToken picks the subscription offer; empty for none).
     * The outcome comes to onPurchasesUpdated and from there to the listener.
     */
    public void launchPurchase(Activity activity, ProductDetails productDetails, String offerToken, PurchaseFlowListener listener) {
        execute(activity, () -> {
            if (!client.isReady()) {
                listener.onPurchaseFailed(NOT_READY);
                return;
            }
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
            if (offerToken.length() > 0) {
                params.setOfferToken(offerToken);
            }
            // Stored before launching so the result arriving in onPurchasesUpdated finds this
            // listener.
            purchaseFlowListener = listener;
            BillingResult result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
            // The identity check reports a launch failure only if onPurchasesUpdated has not
            // already taken this listener, so that flow is not reported twice.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && purchaseFlowListener == listener) {
                purchaseFlowListener = null;
                listener.onPurchaseFailed(describe(result));
            }
        });
    }

    /**
     * Ends the purchase flow: acknowledges new purchases (Play refunds unacknowledged ones) and tells the listener.
     * A purchase that is only pending counts as not bought.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        PurchaseFlowListener listener = purchaseFlowListener;
        // Taken and cleared before anything else, so an update with no flow waiting is only
        // logged.
        purchaseFlowListener = null;
        LogUtils.logDebug(tag, "onPurchasesUpdated: " + describe(billingResult));
        if (listener == null) {
            return;
        }
        boolean bought = false;
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Example: an OK result whose only purchase is PENDING leaves bought false and
                // reports failure with describe's text for code 0; one PURCHASED entry among
                // several is enough for success.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                bought = true;
                if (!purchase.isAcknowledged()) {
                    // Acknowledgement is asynchronous and its result is only logged; onSuccess
                    // does not wait for it.
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            result -> LogUtils.logDebug(tag, "acknowledgePurchase: " + describe(result)));
                }
            }
        }
        if (bought) {
            listener.onSuccess();
        } else {
            listener.onPurchaseFailed(describe(billingResult));
        }
    }
}
