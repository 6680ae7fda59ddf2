package iap;

import android.content.Context;

import java.util.ArrayList;

import billing.adapter.AcknowledgeAdapter;
import billing.adapter.ProductDetailsAdapter;
import billing.adapter.SetupAckAdapter;
import app.store.play.client.BillingManager;
import app.store.play.client.QueryProductDetailsTask;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RemoveAdsRepo extends IapRepo {
    public static final Companion Companion = new Companion(null);
    public static volatile RemoveAdsRepo instance = null;
    public final String fallbackPrice;
    public final String productId;
    public final String productIdLegacy;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public RemoveAdsRepo(Context applicationContext) {
        super(applicationContext);
        this.productId = "remove_ads_yearly_camera14";
        this.productIdLegacy = "removeadyearlycamera14";
        this.fallbackPrice = "$3.99";
    }

    public final void queryProductDetails() {
        ArrayList<String> productIdList = CollectionsKt.arrayListOf(this.productId);
        Context context = this.context;
        SubscribeSupportListener subscribeSupportListener = new SubscribeSupportListener(this);

        // Both feature checks update the same subscription support flag.
        BillingManager billingClientCompat = BillingManager.getInstance();
        SetupAckAdapter setupAckAdapter = new SetupAckAdapter(subscribeSupportListener);
        billingClientCompat.isFeatureSupported(context, "subscriptions", setupAckAdapter);

        BillingManager billingClientCompat1 = BillingManager.getInstance();
        AcknowledgeAdapter acknowledgeAdapter = new AcknowledgeAdapter(subscribeSupportListener);
        billingClientCompat1.isFeatureSupported(context, "fff", acknowledgeAdapter);

        if (!productIdList.isEmpty()) {
            Context context2 = this.context;
            ProductDetailsListener productDetailsListener = new ProductDetailsListener(this);
            BillingManager billingClientCompat2 = BillingManager.getInstance();
            ProductDetailsAdapter productDetailsAdapter = new ProductDetailsAdapter(productDetailsListener);
            synchronized (billingClientCompat2) {
                Context applicationContext = context2.getApplicationContext();
                billingClientCompat2.prepare(applicationContext, "querySkuDetails");
                billingClientCompat2.execute(applicationContext, new QueryProductDetailsTask(billingClientCompat2, productIdList, "subs", applicationContext, productDetailsAdapter));
            }
        }
        queryPurchases();
    }
}
