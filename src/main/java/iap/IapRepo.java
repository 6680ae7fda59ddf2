/*
 * Keeps the billing state that subclasses share: product details cached in two synchronized lists
 * (subscriptions and everything else), the ordered ids of purchased products, and three listener
 * lists. handleProductInfo logs each product batch as JSON and replaces the cache picked by the
 * batch's first product, and notifyProductInfoCallbacks then refreshes listeners. queryPurchases
 * loads purchased ids through BillingManager, persists them under "iap_ps_ppil" only when they
 * changed, and then notifies purchasedInfoCallbacks. Every notification is launched on the main
 * dispatcher in the scope inherited from CoroutineHost, so listeners run on the main thread after
 * the calling method has returned.
 */
package iap;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import billing.adapter.PurchasesAdapter;
import billing.callback.DisconnectCallback;
import billing.callback.PurchaseCallback;
import billing.callback.PurchasesCallback;
import billing.callback.Refreshable;
import billing.model.OfferModel;
import billing.model.PriceModel;
import billing.model.ProductInfo;
import app.log.util.StringUtils;
import app.store.play.client.BillingManager;
import app.store.play.client.BillingTask;
import app.base.CoroutineHost;
import app.lifecycle.SpUtils;
import app.lifecycle.log.LogUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class IapRepo extends CoroutineHost {

    public final Context context;
    /**
     * Cache for product batches whose first item is not of type "subs"; handleProductInfo clears
     * it and refills it with the whole batch.
     */
    public List<ProductInfo> inAppDetails;
    /**
     * Purchased product ids in the order the store returned them. Order matters because
     * queryPurchases compares lists position by position. The constructor seeds it from
     * preferences, queryPurchases replaces it, and PurchaseQueryListener.onSuccess appends to it.
     */
    public ArrayList<String> purchasedProductIds;
    /**
     * Refreshed after every product details result, whether it loaded or failed.
     */
    public ArrayList<Refreshable> productInfoCallbacks;

    public ArrayList<PurchaseCallback> purchaseResultListeners;
    /**
     * Each one gets onDisconnected() after every successful purchase query, whether or not the
     * list changed.
     */
    public ArrayList<DisconnectCallback> purchasedInfoCallbacks;
    /**
     * Cache for batches whose first product has type "subs"; RemoveAdsRepo.launchPurchase looks up
     * its product here.
     */
    public List<ProductInfo> subsDetails;
    public final String tag;
    /**
     * Starts true. SubscribeSupportListener ANDs each feature-check result into it, so one false
     * result keeps it false for the life of this object.
     */
    public boolean supportSubscribe;

    public IapRepo(Context applicationContext) {
        this.context = applicationContext;
        this.tag = "IapRepo";
        // Collections.synchronizedList locks each single call, such as clear or addAll, on the
        // list itself.
        List<ProductInfo> synchronizedList = Collections.synchronizedList(new ArrayList());
        this.subsDetails = synchronizedList;
        List<ProductInfo> synchronizedList2 = Collections.synchronizedList(new ArrayList());
        this.inAppDetails = synchronizedList2;
        this.purchasedProductIds = new ArrayList<>();
        this.productInfoCallbacks = new ArrayList<>();
        this.purchasedInfoCallbacks = new ArrayList<>();
        this.purchaseResultListeners = new ArrayList<>();
        this.supportSubscribe = true;
        // Restores the ids that queryPurchases saved as a JSON array string; the "" default means
        // nothing was saved, and parsing is skipped. Example: ["a","b"] gives purchasedProductIds
        // [a, b] in that order.
        String string = SpUtils.getDefault().prefs.getString("iap_ps_ppil", "");
        try {
            if (string.length() > 0) {
                JSONArray jSONArray = new JSONArray(string);
                int i = 0;
                int length = jSONArray.length();
                if (length > 0) {
                    // Copies elements in index order; the length check keeps an empty array out of
                    // the do-while.
                    do {
                        int i2 = i;
                        i++;
                        this.purchasedProductIds.add(jSONArray.getString(i2));
                    } while (i < length);
                }
            }
        } catch (Throwable th) {
            // A parse failure is logged, not thrown, so construction still succeeds; ids read
            // before the failing element stay in the list.
            LogUtils.logException(this.tag, "init failed.", th, true);
        }
        StringUtils.logString("saved purchased list = ", string, this.tag);
    }

    /**
     * Returns at once; the refresh calls run later on the main thread through
     * NotifyProductInfoQueried.
     */
    public static final void notifyProductInfoCallbacks(IapRepo repo) {
        CoroutineScope coroutineScope = repo.scope;
        BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NotifyProductInfoQueried(repo, null));
    }

    /**
     * Logs the batch, then replaces one cache with it. The first product alone picks the cache: if
     * it has type "subs" the whole batch goes to subsDetails, otherwise to inAppDetails, so a
     * mixed batch is filed under one type. An empty batch is logged as an empty block and leaves
     * both caches untouched.
     */
    public static final void handleProductInfo(IapRepo repo, List<ProductInfo> list) {
        try {
            LogUtils.logDebug(repo.tag, "---------------------Get Iap Product Info---------------------");
            for (ProductInfo it : list) {
                String str = repo.tag;
                JSONObject jSONObject = new JSONObject();
                // The logged object carries id and type, plus either one_price or offer_l with
                // per-offer token, price_l (price from priceAmountMicros, fprice from
                // formattedPrice) and tag_l.
                jSONObject.put("id", it.productId);
                jSONObject.put("type", it.productType);
                // Products of type "inapp" need oneTimePrice, and any other type is logged from
                // subscriptionOffers. Whichever field its type needs must be present, or the loop
                // throws before any cache is touched.
                if (Intrinsics.areEqual(it.productType, "inapp")) {
                    PriceModel it2 = it.oneTimePrice;
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("price", it2.priceAmountMicros);
                    jSONObject2.put("fprice", it2.formattedPrice);
                    jSONObject.put("one_price", jSONObject2);
                } else {
                    JSONArray jSONArray = new JSONArray();
                    for (OfferModel it3 : it.subscriptionOffers) {
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject3.put("token", it3.offerToken);
                        JSONArray jSONArray2 = new JSONArray();
                        for (PriceModel it4 : it3.pricingPhases) {
                            JSONObject jSONObject4 = new JSONObject();
                            jSONObject4.put("price", it4.priceAmountMicros);
                            jSONObject4.put("fprice", it4.formattedPrice);
                            jSONArray2.put(jSONObject4);
                        }
                        jSONObject3.put("price_l", jSONArray2);
                        JSONArray jSONArray3 = new JSONArray();
                        for (String it5 : it3.offerTags) {
                            jSONArray3.put(it5);
                        }
                        jSONObject3.put("tag_l", jSONArray3);
                        jSONArray.put(jSONObject3);
                    }
                    jSONObject.put("offer_l", jSONArray);
                }
                LogUtils.logDebug(str, jSONObject.toString());
            }
            LogUtils.logDebug(repo.tag, "--------------------------------------------------------------");
            if (!list.isEmpty()) {
                if (!(!list.isEmpty())) {
                    throw new NoSuchElementException("List is empty.");
                }
                if (Intrinsics.areEqual(list.get(0).productType, "subs")) {
                    // Clear and addAll are two separate locked calls, so the list is briefly empty
                    // between them.
                    repo.subsDetails.clear();
                    List<ProductInfo> details = repo.subsDetails;
                    details.addAll(list);
                    // Returning here keeps a subscription batch out of inAppDetails.
                    return;
                }
                repo.inAppDetails.clear();
                List<ProductInfo> details = repo.inAppDetails;
                details.addAll(list);
            }
        } catch (Throwable th) {
            // Any failure is rethrown unchanged; in ProductDetailsListener this means
            // notifyProductInfoCallbacks is not reached for that batch.
            throw rethrow(th);
        }
    }

    /**
     * Passes errorCode and errorMessage to onError of every purchaseResultListener, on the main
     * thread, after this method returns.
     */
    public final void notifyPurchaseFailed(final int errorCode, final String errorMessage) {
        CoroutineScope coroutineScope = this.scope;
        // Coroutine body that captures errorCode and errorMessage from the enclosing call.
        final class NotifyPurchaseFailed extends SuspendLambda implements Function2<Object, Object, Object> {

            NotifyPurchaseFailed(Continuation<? super NotifyPurchaseFailed> completion) {
                super(2, (Continuation) completion);
            }

            @Override
            public final Object invokeSuspend(Object result) {
                ResultKt.throwOnFailure(result);
                for (PurchaseCallback listener : purchaseResultListeners) {
                    listener.onError(errorCode, errorMessage);
                }
                return Unit.INSTANCE;
            }

            @Override
            public Object invoke(Object coroutineScope2, Object obj) {
                Continuation completion = (Continuation) obj;
                // Builds a fresh instance through create and runs its body directly with Unit, so
                // the body completes without suspending.
                return ((NotifyPurchaseFailed) (Continuation) create(coroutineScope2, completion)).invokeSuspend(Unit.INSTANCE);
            }

            @Override
            public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new NotifyPurchaseFailed((Continuation) completion);
            }
        }
        BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NotifyPurchaseFailed(null));
    }

    /**
     * Loads the purchased product ids through a BillingTask, and PurchasesAdapter hands the
     * outcome to the callback below. On success the callback syncs purchasedProductIds and
     * notifies purchasedInfoCallbacks.
     */
    public final void queryPurchases() {
        Context context = this.context;
        PurchasesCallback purchasesCallback = new PurchasesCallback() {

            @Override
            public void onPurchasesLoaded(List<String> purchasedProductIdList) {
                String str = IapRepo.this.tag;
                LogUtils.logDebug(str, "---------------------Get Iap Purchased Info---------------------");
                for (String it : purchasedProductIdList) {
                    LogUtils.logDebug(str, it);
                }
                LogUtils.logDebug(str, "--------------------------------------------------------------");
                // Compares size first and then position, so the same ids in another order count as
                // a change: saved [a, b] against loaded [b, a] rewrites the preference.
                boolean differentList = IapRepo.this.purchasedProductIds.size() != purchasedProductIdList.size();
                if (!differentList) {
                    int size = IapRepo.this.purchasedProductIds.size();
                    for (int i = 0; i < size; i++) {
                        if (!Intrinsics.areEqual(IapRepo.this.purchasedProductIds.get(i), purchasedProductIdList.get(i))) {
                            differentList = true;
                            break;
                        }
                    }
                }
                // Only a changed list is written to the preference and swapped into memory, which
                // keeps the persisted copy equal to purchasedProductIds.
                if (differentList) {
                    JSONArray jSONArray = new JSONArray();
                    for (String it2 : purchasedProductIdList) {
                        jSONArray.put(it2);
                    }
                    SpUtils it3 = SpUtils.getDefault();
                    String jSONArray2 = jSONArray.toString();
                    StringUtils.putStringPref(it3.prefs, "iap_ps_ppil", jSONArray2);
                    IapRepo.this.purchasedProductIds.clear();
                    IapRepo.this.purchasedProductIds.addAll(purchasedProductIdList);
                }
                // Listeners are notified on every successful load, even when nothing changed.
                CoroutineScope coroutineScope = IapRepo.this.scope;
                BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new NotifyPurchasedInfoQueried(IapRepo.this, null));
            }

            @Override
            public void onFailure(int responseCode, String debugMessage) {
                // Failed purchase queries are ignored.
            }
        };
        BillingManager billingClientCompat = BillingManager.getInstance();
        PurchasesAdapter purchasesAdapter = new PurchasesAdapter(purchasesCallback);
        // Locks the shared BillingManager so that prepare and execute run as one step against
        // other blocks holding the same lock, such as RemoveAdsRepo.queryProductDetails.
        synchronized (billingClientCompat) {
            Context applicationContext = context.getApplicationContext();
            billingClientCompat.prepare(applicationContext, "queryPurchase");
            billingClientCompat.execute(applicationContext, new BillingTask(billingClientCompat, applicationContext, purchasesAdapter));
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call site, so a checked throwable passes as unchecked. The
        // RuntimeException return type lets callers write throw rethrow(th) to end a branch.
        throw (T) thrown;
    }
}
