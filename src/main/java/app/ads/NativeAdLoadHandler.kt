/*
 * Turns a loaded native ad into a NativeAdView for the slot and reports the outcome to the slot's
 * listener. The callback stores the ad on the slot, then, holding the slot's monitor, inflates
 * slot.layoutId and runs a chain of checks: filtered headline and body text, cover aspect ratio,
 * video aspect ratio and video skipping. Any failed check, or any exception while building, leaves
 * adView null, while passing them all binds the layout's views to a new NativeAdView. After the
 * lock, one listener callback fires for success or failure if a listener is set, and a success
 * also hooks paid-event reporting.
 */
package app.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ads.unit.AdUnitIds
import app.consent.request.AdLoadError
import com.pridenix.camerax.max.R
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import promoter.sdk.core.consent.PrefsHelper
import promoter.sdk.core.event.EventLogger

/**
 * Registered as the listener for native ad loads; slot supplies the layout, tag, listener and
 * settings read while building, and activity is the context for inflating and logging.
 */
class NativeAdLoadHandler(
    val slot: AdManagerNativeCard,
    val activity: Activity
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Stored before any check runs, so the slot holds the ad even when it is later rejected.
        slot.nativeAd = nativeAd
        EventLogger.getInstance().log(activity, slot.tag + ":onNativeAdLoaded")
        var adView: NativeAdView? = null
        synchronized(slot) {
            try {
                // Inflated without a parent; it is attached to the NativeAdView only once every
                // check has passed.
                var adLayout = LayoutInflater.from(activity).inflate(slot.layoutId, null)
                // When the combined headline and body text is filtered, nothing is built and the
                // load is reported as failed.
                if (nativeAd != null && !PrefsHelper.isFilteredText(activity, nativeAd.getHeadline() + " " + nativeAd.getBody())) {
                    // Default aspect ratio of the media view
                    var mediaRatio = 1.910828f
                    var nativeAdImageList = nativeAd.getImages()
                    var nativeAdImage: NativeAd.Image? = null
                    if (nativeAdImageList != null && !nativeAdImageList.isEmpty()) {
                        nativeAdImage = nativeAdImageList!![0]
                    }
                    if (nativeAdImage != null) {
                        try {
                            val drawable = nativeAdImage!!.getDrawable()
                            if (drawable != null) {
                                var width = drawable.intrinsicWidth.toFloat()
                                var height = drawable.intrinsicHeight.toFloat()
                                // For example, a 1200x628 cover gives about 1.91 and is kept,
                                // 800x800 gives 1.0 and is rejected, and 1600x600 gives 2.67 and
                                // falls back to the default; a zero height yields Infinity and
                                // also falls back.
                                mediaRatio = width / height
                                // Covers narrower than 1.25:1 are rejected, wider than 2:1 use the default ratio
                                if (mediaRatio < 1.25f) {
                                    EventLogger.getInstance().log(activity, slot.tag + ":onAdFailedToLoad bitmap weight/height  < 1.25f, load next.")
                                    // Leaves only the synchronized block with adView still null; the
                                    // failure is reported once, after the lock.
                                    return@synchronized
                                } else if (mediaRatio > 2.0f) {
                                    mediaRatio = 1.910828f
                                }
                                EventLogger.getInstance().log(activity, slot.tag + " cover " + drawable.intrinsicWidth + "/" + drawable.intrinsicHeight + " # " + width / height)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // A failing media content check counts as "not a video"
                    var isVideo = false
                    var videoRatio = 0f
                    try {
                        if (nativeAd.getMediaContent()!!.hasVideoContent()) {
                            videoRatio = nativeAd.getMediaContent()!!.getAspectRatio()
                            EventLogger.getInstance().log(activity, "UnifiedNativeAd is video " + videoRatio)
                            isVideo = true
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    if (isVideo) {
                        // Videos narrower than 1.25:1 are rejected like covers; a ratio of 0
                        // counts as unknown and keeps the cover-derived ratio.
                        if (videoRatio != 0f && videoRatio < 1.25f) {
                            return@synchronized
                        }
                        if (videoRatio != 0f) {
                            mediaRatio = videoRatio
                        }
                    }
                    if (isVideo && (slot.skipVideoCheck || PrefsHelper.shouldSkipVideoAd(activity))) {
                        return@synchronized
                    }
                    var builtView = NativeAdView(activity.applicationContext)
                    builtView.addView(adLayout)

                    builtView.setHeadlineView(adLayout.findViewById(R.id.ad_title_textview))
                    builtView.setBodyView(adLayout.findViewById(R.id.ad_describe_textview))
                    builtView.setCallToActionView(adLayout.findViewById(R.id.ad_action_button))
                    builtView.setIconView(adLayout.findViewById(R.id.ad_icon_imageview))

                    // The inflated layout must contain every view id looked up here; a missing one
                    // throws, is logged by the outer catch and ends as a load failure.
                    var coverImageView = adLayout.findViewById<ImageView>(R.id.ad_cover_imageview)!!
                    coverImageView.visibility = View.GONE

                    var mediaViewLayout = adLayout.findViewById<LinearLayout>(R.id.ad_cover_mediaview)!!
                    mediaViewLayout.visibility = View.VISIBLE
                    var mediaView = AspectRatioBannerView(mediaRatio, activity, activity)
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    // For video the height is fixed from the ratio, e.g. mediaHeight 1080 at ratio 1.8
                    // gives 600. Images wrap their content.
                    mediaView.setLayoutParams(
                        if (isVideo && mediaRatio != 0f) LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (slot.mediaHeight / mediaRatio).toInt())
                        else LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    )
                    mediaViewLayout.addView(mediaView)
                    mediaView.setOnHierarchyChangeListener(ImageAdjustListener())
                    builtView.setMediaView(mediaView)
                    // Media content is set only after the view is in the layout and registered as
                    // the NativeAdView's media view.
                    mediaView.setMediaContent(nativeAd.getMediaContent())

                    (builtView.headlineView as TextView?)!!.text = nativeAd.getHeadline()
                    (builtView.bodyView as TextView?)!!.text = nativeAd.getBody()
                    (builtView.callToActionView as TextView?)!!.text = nativeAd.getCallToAction()

                    var icon = nativeAd.getIcon()
                    // Without an icon, the icon view is hidden rather than left empty.
                    if (icon != null) (builtView.iconView as ImageView?)!!.setImageDrawable(icon!!.getDrawable()) else (builtView.iconView as ImageView?)!!.visibility = View.GONE

                    // Called last, after every asset view is registered and filled.
                    builtView.setNativeAd(nativeAd)
                    adView = builtView
                }
            } catch (e: Throwable) {
                EventLogger.getInstance().logError(activity, e)
            }

        }
        if (adView != null) {
            // Callbacks run outside the lock; with no listener, the result is dropped.
            if (slot.listener != null) {
                slot.listener.onAdLoaded(activity, adView!!)
                // Registered only after a successful delivery, it reads slot.nativeAd when each
                // event arrives, so it reports against whatever ad the slot holds at that time.
                slot.nativeAd?.setOnPaidEventListener(OnPaidEventListener { adValue ->
                    AdUnitIds.reportPaidEvent(activity, adValue, slot.adKey, slot.nativeAd?.getResponseInfo()?.getMediationAdapterClassName(), slot.placement, slot.tag)
                })
            }
        } else if (slot.listener != null) {
            slot.listener.onAdLoadFailed(activity, AdLoadError(slot.tag + ":getAdView return null"))
        }
    }

  }
