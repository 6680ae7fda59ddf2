/*
 * Drives RemoveAdsCamera14Activity under Robolectric against the stub BillingClient, whose static
 * product and purchase lists each test fills before building the screen. reset empties those lists
 * and the app singletons so no state carries over between tests, and registers a listener that
 * collects the error codes the purchase flow reports. Each test clicks restore or continue, runs
 * the main looper, then checks the price shown, the dialog or toast, the remove-ad flag and
 * whether the screen closes.
 */
package lib.produce.ad.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.pridenix.camerax.max.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.CameraUtils;
import app.core.MainApplication;
import app.lifecycle.SpUtils;
import app.store.play.client.BillingManager;
import billing.callback.PurchaseCallback;
import iap.RemoveAdsRepo;

/** J44: the remove-ads screen against the Play Billing stand-in (which answers as for a user who paid nothing). */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    /**
     * Codes in the order onError got them; tests compare the whole list, so an extra report also
     * fails them.
     */
    private final List<Integer> errors = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        SpUtils.INSTANCES.clear();
        RemoveAdsRepo.instance = null;
        // BillingManager keeps its singleton in a private static field, so it is cleared by
        // reflection and each test starts with none.
        Field manager = BillingManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // The stub keeps these lists in static fields that outlive a test, so both purchase types
        // and the products go back to empty here.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS, Collections.emptyList());
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP, Collections.emptyList());
        BillingClient.setProductDetailsForTest(Collections.emptyList());
        // records the codes the screen gets (-14 no product, -15 cancelled ...)
        ((MainApplication) RuntimeEnvironment.getApplication()).getConfig().purchaseResultListeners.add(new PurchaseCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                errors.add(errorCode);
            }
        });
    }

    @Test
    public void unpaidUserSeesFallbackPriceRestoreExplainsAndContinueFails() {
        // With no product details the screen shows its built-in fallback price, checked as unit
        // and amount in two views.
        RemoveAdsCamera14Activity activity = Robolectric.buildActivity(RemoveAdsCamera14Activity.class).setup().get();
        assertEquals("$", text(activity, R.id.tv_price_unit));
        assertEquals("3.99", text(activity, R.id.tv_price));

        // Restore with no owned purchase shows a dialog, recognised here by its tv_ok view.
        activity.findViewById(R.id.tv_restore).performClick();
        idle();
        Dialog explain = ShadowDialog.getLatestDialog();
        assertTrue(explain.isShowing());
        assertNotNull(explain.findViewById(R.id.tv_ok));

        // Continue with nothing to buy reports exactly one error, -14, shows a toast, and leaves
        // the ad flag off and the screen open.
        activity.findViewById(R.id.tv_continue).performClick();
        idle();
        assertEquals(Collections.singletonList(-14), errors);
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(CameraUtils.isRemoveAdEnabled());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storeProductGivesItsPriceAndContinueOpensThePurchaseFlow() {
        // One subscription offer with a single pricing phase: formatted price "€2.49" and 2490000
        // micros, which is 2.49 in millionths.
        ProductDetails.SubscriptionOfferDetails yearly = new ProductDetails.SubscriptionOfferDetails("offer-1",
                Collections.singletonList("removeadyearlycamera14"), Collections.singletonList(new ProductDetails.PricingPhase("€2.49", 2490000L)));
        BillingClient.setProductDetailsForTest(Collections.singletonList(
                new ProductDetails("remove_ads_yearly_camera14", BillingClient.ProductType.SUBS, null, Arrays.asList(yearly))));
        RemoveAdsCamera14Activity activity = Robolectric.buildActivity(RemoveAdsCamera14Activity.class).setup().get();

        activity.findViewById(R.id.tv_continue).performClick();
        idle();
        // the stand-in's flow ends as cancelled by the user
        assertEquals(Collections.singletonList(-15), errors);
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(CameraUtils.isRemoveAdEnabled());

        // A second screen is built for the price check; its views show the store's "€2.49" split
        // into unit "€" and amount "2.49" instead of the fallback.
        RemoveAdsCamera14Activity again = Robolectric.buildActivity(RemoveAdsCamera14Activity.class).setup().get();
        assertEquals("€", text(again, R.id.tv_price_unit));
        assertEquals("2.49", text(again, R.id.tv_price));
    }

    @Test
    public void restoreFindsOwnedSubscriptionAndTurnsAdsOff() throws Exception {
        // An acknowledged subscription to the yearly product, which queryPurchasesAsync will
        // report for "subs"; in-app stays empty.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS, Collections.singletonList(new Purchase(
                "{\"productIds\":[\"remove_ads_yearly_camera14\"],\"purchaseState\":0,\"purchaseToken\":\"t\",\"acknowledged\":true}", "")));
        RemoveAdsCamera14Activity activity = Robolectric.buildActivity(RemoveAdsCamera14Activity.class).setup().get();
        // Building the screen alone leaves ads on even with the subscription owned; restore is
        // what applies it.
        assertFalse(CameraUtils.isRemoveAdEnabled());

        activity.findViewById(R.id.tv_restore).performClick();
        idle();
        assertTrue(CameraUtils.isRemoveAdEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Restore also stores the owned product ids as a JSON array under iap_ps_ppil in the
        // default prefs.
        assertEquals("[\"remove_ads_yearly_camera14\"]", SpUtils.getDefault().prefs.getString("iap_ps_ppil", ""));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the tasks queued on the paused main looper, so dialogs and toasts the screen posts
     * appear before the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
