/*
 * Shows a remove-ads purchase screen with an edge-to-edge toolbar and a price split into a
 * currency unit and an amount. Taps on continue or restore only set a flag and ask the billing
 * config to query product details. The repo then calls refresh(), which uses that flag to finish,
 * launch a purchase or build an explanation dialog. The activity registers itself as a
 * product-info and purchase-result listener in onCreate and removes itself in onDestroy, and
 * purchase outcomes arrive through onSuccess and onError.
 */
package lib.produce.ad.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import app.base.BaseActivity
import app.lifecycle.ActivityUtils
import app.lifecycle.ToastShowTask
import app.lifecycle.log.LogUtils
import app.core.CameraUtils
import app.core.MainApplication
import app.ui.binding.TitleBarBinding
import app.dialog.ExplainDialog
import iap.RemoveAdsRepo
import billing.callback.Refreshable
import billing.callback.PurchaseCallback
import com.pridenix.camerax.max.R
import app.image.CommonUtils
import lib.commons.utils.ToastUtils

class RemoveAdsCamera14Activity : BaseActivity(), Refreshable, PurchaseCallback {
    private val tag = "RemoveAdsCamera14Activity"
    private lateinit var binding: TitleBarBinding
    private var billing: RemoveAdsRepo? = null

    /**
     * Set only by the two button listeners and cleared by refresh(), so refresh() ignores product
     * queries the user did not start from this screen.
     */
    var continueClicked = false
    var restoreClicked = false

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //add for: 全面屏 沉浸式状态栏 >>>
        val window: Window = window
        // Dropping translucency and drawing system bar backgrounds lets the transparent status bar
        // color below take effect, and the layout flags put content under the status bar, which is
        // why the toolbar is offset afterwards.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        var flag = window.decorView.systemUiVisibility
        flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        flag = flag or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.decorView.systemUiVisibility = flag
        window.statusBarColor = Color.TRANSPARENT
        // add for: 全面屏 沉浸式状态栏 <<<

        val layoutInflater = layoutInflater
        binding = TitleBarBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        CommonUtils.applyStatusBarOffset(binding.toolbar)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val app = application as MainApplication
        val config = app.config
        val productId = config.productId
        val productIdLegacy = config.productIdLegacy
        var priceWithUnit: String? = null
        for (i in config.subsDetails.indices) {
            val skuD = config.subsDetails.getOrNull(i)
            if (skuD != null && skuD.productId == productId) {
                priceWithUnit = skuD.getSubscriptionPrice(productIdLegacy)
                break
            }
        }
        if (priceWithUnit == null) {
            for (i in config.inAppDetails.indices) {
                val productD = config.inAppDetails.getOrNull(i)
                if (productD != null && productD.productId == productId) {
                    priceWithUnit = productD.getSubscriptionPrice(productIdLegacy)
                    break
                }
            }
        }
        if (priceWithUnit == null) {
            priceWithUnit = config.fallbackPrice
        }

        // split the price text at its first digit into currency unit and amount
        var index = -1
        // For example "US$4.99" has its first digit at index 3, giving unit "US$" and price
        // "4.99".
        for (i in priceWithUnit.indices) {
            if (Character.isDigit(priceWithUnit[i])) {
                index = i
                break
            }
        }
        val unit = priceWithUnit.substring(0, index)
        val price = priceWithUnit.substring(index)
        LogUtils.logDebug(tag, "priceWithUnit=$priceWithUnit, unit=$unit, price=$price")
        binding.fourthText.text = unit
        binding.thirdText.text = price

        with(CommonUtils) {
            // Inside with(CommonUtils), so setDelayedClickListener resolves from CommonUtils.
            binding.firstText.setDelayedClickListener {
                continueClicked = true
                config.queryProductDetails()
            }

            binding.fifthText.setDelayedClickListener {
                restoreClicked = true
                config.queryProductDetails()
            }
        }

        billing = config
        if (billing != null) {
            // The contains check keeps the activity from being registered twice, which would run
            // refresh() twice for one query.
            if (!billing!!.productInfoCallbacks.contains(this)) {
                billing!!.productInfoCallbacks.add(this)
            }
        }
        if (billing != null) {
            if (!billing!!.purchaseResultListeners.contains(this)) {
                billing!!.purchaseResultListeners.add(this)
            }
        }

        // underline the restore purchase text
        binding.fifthText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Assigning paint.flags replaces every existing flag, including anti-aliasing, so it has
        // to be set again after the underline.
        binding.fifthText.paint.isAntiAlias = true //抗锯齿

    }

    /**
     * If ads are already removed, both flags are cleared and the screen returns RESULT_OK.
     * Otherwise continue takes precedence: it launches a purchase, and only a restore tap builds
     * the ExplainDialog. Each flag is cleared before acting, so later queries do nothing until the
     * next tap.
     */
    override fun refresh() {
        LogUtils.logDebug(tag, "onQueryFinished()")
        if (continueClicked || restoreClicked) {
            if (CameraUtils.isRemoveAdEnabled()) {
                // purchase succeed
                continueClicked = false
                restoreClicked = false
                LogUtils.logDebug(tag, "onPurchaseSuccess()")
                setResult(RESULT_OK)
                finish()
            } else {
                if (continueClicked) {
                    continueClicked = false
                    // purchase
                    billing?.launchPurchase(this)
                } else {
                    // restoreClicked
                    restoreClicked = false
                    ExplainDialog(this@RemoveAdsCamera14Activity)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors the registration in onCreate so the repo stops calling back into a destroyed
        // activity.
        if (billing != null) {
            billing!!.productInfoCallbacks.remove(this)
        }
        if (billing != null) {
            billing!!.purchaseResultListeners.remove(this)
        }
    }

    /**
     * Same outcome as the success path in refresh(): RESULT_OK, then finish.
     */
    override fun onSuccess() {
        LogUtils.logDebug(tag, "onPurchaseSuccess()")
        setResult(RESULT_OK)
        finish()
    }

    override fun onError(errorCode: Int, errorMsg: String) {
        // -15 is logged as a cancel and shows the failure toast. -16 is logged as already existing
        // with no toast. Any other code logs its code and message and shows the toast.
        when (errorCode) {
            -15 -> {
                LogUtils.logDebug(tag, "onPurchaseCancel()")
                showSubscribeFailedToast()
            }
            -16 -> {
                LogUtils.logDebug(tag, "onPurchaseAlreadyExist()")
            }
            else -> {
                LogUtils.logDebug(tag, "onPurchaseError(): errorCode=$errorCode, errorMsg=$errorMsg")
                showSubscribeFailedToast()
            }
        }
    }

    fun showSubscribeFailedToast() {
        val t = ToastUtils()
        // The toast sits at the top, 8% of the screen height down; on a 2000 px screen that is 160
        // px.
        t.setGravity(Gravity.TOP, 0, (CommonUtils.getScreenHeight() * 0.08f).toInt())
        t.isLong = false
        val v = View.inflate(this, R.layout.toast_subscrib_failed, null)
        // The last argument is 0 because isLong is false. The show task is posted through
        // ActivityUtils.runOnUiThread.
        ActivityUtils.runOnUiThread(ToastShowTask(t, v, null, if (t.isLong) 1 else 0))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's up arrow behaves like the back button.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels through ToastUtils when the screen pauses, so a toast from this screen does not
        // stay up after it leaves the foreground.
        ToastUtils.cancel()
    }
}
