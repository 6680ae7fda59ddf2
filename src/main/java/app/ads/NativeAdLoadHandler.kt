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

class NativeAdLoadHandler(
    val slot: AdManagerNativeCard,
    val activity: Activity
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
        // Stored before any filtering, so it stays set even when the ad is rejected below.
        slot.nativeAd = unifiedNativeAd
        EventLogger.getInstance().log(activity, slot.tag + ":onNativeAdLoaded")
        var adView: NativeAdView? = null
        synchronized(slot) {
            try {
                var adLayout = LayoutInflater.from(activity).inflate(slot.layoutId, null)
                // If the headline and body text match the filter, the ad is dropped: adView stays
                // null and the failure is reported after the lock.
                if (unifiedNativeAd != null && !PrefsHelper.isFilteredText(activity, unifiedNativeAd.getHeadline() + " " + unifiedNativeAd.getBody())) {
                    // Default aspect ratio of the media view
                    var mediaRatio = 1.910828f
                    val myUnifiedNativeAd = unifiedNativeAd as NativeAd
                    var nativeAdImageList = myUnifiedNativeAd.getImages()
                    var navitiveAdImage: NativeAd.Image? = null
                    if (nativeAdImageList != null && !nativeAdImageList.isEmpty()) {
                        navitiveAdImage = nativeAdImageList!![0]
                    }
                    if (navitiveAdImage != null) {
                        try {
                            val bitmap = navitiveAdImage!!.getDrawable()
                            if (bitmap != null) {
                                var weight = (bitmap.intrinsicWidth as Int).toFloat()
                                var height = (bitmap.intrinsicHeight as Int).toFloat()
                                // For example, a 1200x628 cover gives about 1.91, and a 400x400
                                // cover gives 1.0 and is rejected.
                                mediaRatio = weight / height
                                // Covers narrower than 1.25:1 are rejected, wider than 2:1 use the default ratio
                                if (mediaRatio < 1.25f) {
                                    EventLogger.getInstance().log(activity, slot.tag + ":onAdFailedToLoad bitmap weight/height  < 1.25f, load next.")
                                    // Leaves only the synchronized block with adView still null; the
                                    // failure is reported once, after the lock.
                                    return@synchronized
                                } else if (mediaRatio > 2.0f) {
                                    mediaRatio = 1.910828f
                                }
                                EventLogger.getInstance().log(activity, slot.tag + " cover " + bitmap.intrinsicWidth + "/" + bitmap.intrinsicHeight + " # " + weight / height)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // A failing media content check counts as "not a video"
                    var isVideo = false
                    var videoRatio = 0f
                    try {
                        if (myUnifiedNativeAd.getMediaContent()!!.hasVideoContent()) {
                            videoRatio = myUnifiedNativeAd.getMediaContent()!!.getAspectRatio()
                            EventLogger.getInstance().log(activity, "UnifiedNativeAd is video " + videoRatio)
                            isVideo = true
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    if (isVideo) {
                        // A ratio of 0 is treated as unknown, so the cover or default ratio is
                        // kept instead of rejecting the ad.
                        if (videoRatio != 0f && videoRatio < 1.25f) {
                            return@synchronized
                        }
                        if (videoRatio != 0f) {
                            mediaRatio = videoRatio
                        }
                    }
                    // Videos are dropped when either the slot flag or the saved preference asks
                    // for it.
                    if (isVideo && (slot.skipVideoCheck || PrefsHelper.shouldSkipVideoAd(activity))) {
                        return@synchronized
                    }
                    var adView2 = NativeAdView(activity.applicationContext)
                    adView2.addView(adLayout)

                    adView2.setHeadlineView(adLayout.findViewById(R.id.ad_title_textview))
                    adView2.setBodyView(adLayout.findViewById(R.id.ad_describe_textview))
                    adView2.setCallToActionView(adLayout.findViewById(R.id.ad_action_button))
                    adView2.setIconView(adLayout.findViewById(R.id.ad_icon_imageview))

                    var coverImageView = adLayout.findViewById<ImageView>(R.id.ad_cover_imageview)!!
                    // The cover image view is hidden and the media view below is shown in its
                    // place.
                    coverImageView.visibility = View.GONE

                    var mediaViewLayout = adLayout.findViewById<LinearLayout>(R.id.ad_cover_mediaview)!!
                    mediaViewLayout.visibility = View.VISIBLE
                    var mediaView = AspectRatioBannerView(mediaRatio, activity, activity)
                    mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. For video the height is fixed
                    // from the ratio, e.g. mediaHeight 1080 at ratio 1.8 gives 600. Images wrap
                    // their content.
                    mediaView.setLayoutParams(
                        if (isVideo && mediaRatio != 0f) LinearLayout.LayoutParams(-1, (slot.mediaHeight / mediaRatio).toInt())
                        else LinearLayout.LayoutParams(-1, -2)
                    )
                    mediaViewLayout.addView(mediaView)
                    mediaView.setOnHierarchyChangeListener(ImageAdjustListener())
                    adView2.setMediaView(mediaView)
                    mediaView.setMediaContent(myUnifiedNativeAd.getMediaContent())

                    (adView2.headlineView as TextView?)!!.text = myUnifiedNativeAd.getHeadline()
                    (adView2.bodyView as TextView?)!!.text = myUnifiedNativeAd.getBody()
                    (adView2.callToActionView as TextView?)!!.text = myUnifiedNativeAd.getCallToAction()

                    var icon = myUnifiedNativeAd.getIcon()
                    // Without an icon, the icon view is hidden so no empty space is left.
                    if (icon != null) (adView2.iconView as ImageView?)!!.setImageDrawable(icon!!.getDrawable()) else (adView2.iconView as ImageView?)!!.visibility = View.GONE

                    adView2.setNativeAd(unifiedNativeAd)
                    adView = adView2
                }
            } catch (e: Throwable) {
                // Any error while building the view is logged and swallowed, and the null adView
                // then reports a failure.
                EventLogger.getInstance().logError(activity, e)
            }

        }
        // Listener callbacks run outside the lock.
        if (adView != null) {
            if (slot.listener != null) {
                slot.listener.onAdLoaded(activity, adView!!)
                // The paid-event handler is registered only after the ad has been delivered.
                slot.nativeAd?.setOnPaidEventListener(OnPaidEventListener { adValue ->
                    AdUnitIds.reportPaidEvent(activity, adValue, slot.adKey, slot.nativeAd?.getResponseInfo()?.getMediationAdapterClassName(), slot.placement, slot.tag)
                })
            }
        } else if (slot.listener != null) {
            slot.listener.onAdLoadFailed(activity, AdLoadError(slot.tag + ":getAdView return null"))
        }
    }

  }
