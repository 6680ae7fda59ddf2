package app.ads

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.consent.logging.EventLogger
import app.consent.prefs.PrefsHelper
import app.consent.request.AdLoadError
import app.unit.AdUnitIds
import com.pridenix.camerax.max.R
import g.g.b.c.a.b0.c
import g.g.b.c.a.b0.c.c_2
import g.g.b.c.a.b0.e_2
import g.g.b.c.a.o_2
import g.g.b.c.g.a.uu

class NativeAdLoadHandler(
    val slot: AdManagerNativeCard,
    val activity: Activity
) : c_2 {

    override fun a(unifiedNativeAd: c) {
        // Stored before any filtering, so it stays set even when the ad is rejected below.
        slot.nativeAd = unifiedNativeAd
        EventLogger.getInstance().log(activity, slot.tag + ":onNativeAdLoaded")
        var adView: e_2? = null
        synchronized(slot) {
            try {
                var adLayout = LayoutInflater.from(activity).inflate(slot.layoutId, null)
                // If the headline and body text match the filter, the ad is dropped: adView stays
                // null and the failure is reported after the lock.
                if (unifiedNativeAd != null && !PrefsHelper.isFilteredText(activity, unifiedNativeAd.d() + " " + unifiedNativeAd.b())) {
                    // Default aspect ratio of the media view
                    var mediaRatio = 1.910828f
                    val myUnifiedNativeAd = unifiedNativeAd as c
                    var nativeAdImageList = myUnifiedNativeAd.f()
                    var navitiveAdImage: c.b? = null
                    if (nativeAdImageList != null && !nativeAdImageList.isEmpty()) {
                        navitiveAdImage = nativeAdImageList!![0]
                    }
                    if (navitiveAdImage != null) {
                        try {
                            val bitmap = navitiveAdImage!!.a()
                            if (bitmap != null) {
                                var weight = (bitmap.intrinsicWidth as Int).toFloat()
                                var height = (bitmap.intrinsicHeight as Int).toFloat()
                                // For example, a 1200x628 cover gives about 1.91, and a 400x400
                                // cover gives 1.0 and is rejected.
                                mediaRatio = weight / height
                                // Covers narrower than 1.25:1 are rejected, wider than 2:1 use the default ratio
                                if (mediaRatio < 1.25f) {
                                    EventLogger.getInstance().log(activity, slot.tag + ":onAdFailedToLoad bitmap weight/height  < 1.25f, load next.")
                                    slot.listener.onAdFailed(activity, AdLoadError(slot.tag + ":onAdFailedToLoad bitmap weight/height  > 1.25f, load next."))
                                    // Leaves only the synchronized block with adView still null.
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
                        if ((myUnifiedNativeAd.g() as uu).b()) {
                            videoRatio = (myUnifiedNativeAd.g() as uu).a()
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
                    var adView2 = e_2(activity.applicationContext)
                    adView2.addView(adLayout)

                    adView2.setHeadlineView(adLayout.findViewById(R.id.ad_title_textview))
                    adView2.setBodyView(adLayout.findViewById(R.id.ad_describe_textview))
                    adView2.setCallToActionView(adLayout.findViewById(R.id.ad_action_button))
                    adView2.setIconView(adLayout.findViewById(R.id.ad_icon_imageview))

                    var coverImageView = adLayout.findViewById<ImageView>(R.id.ad_cover_imageview)
                    // The cover image view is hidden and the media view below is shown in its
                    // place.
                    coverImageView.visibility = View.GONE

                    var mediaViewLayout = adLayout.findViewById<LinearLayout>(R.id.ad_cover_mediaview)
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
                    mediaView.setOnHierarchyChangeListener(MediaHierarchyListener())
                    adView2.setMediaView(mediaView)
                    mediaView.setMediaContent(myUnifiedNativeAd.g())

                    (adView2.headlineView as TextView?)!!.text = myUnifiedNativeAd.d()
                    (adView2.bodyView as TextView?)!!.text = myUnifiedNativeAd.b()
                    (adView2.callToActionView as TextView?)!!.text = myUnifiedNativeAd.c()

                    var icon = myUnifiedNativeAd.e()
                    // Without an icon, the icon view is hidden so no empty space is left.
                    if (icon != null) (adView2.iconView as ImageView?)!!.setImageDrawable(icon!!.a()) else (adView2.iconView as ImageView?)!!.visibility = View.GONE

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
                slot.nativeAd?.i(o_2 { adValue ->
                    AdUnitIds.reportPaidEvent(activity, adValue, slot.adKey, slot.nativeAd?.h()?.a(), slot.tag, slot.placement)
                })
            }
        } else if (slot.listener != null) {
            slot.listener.onAdFailed(activity, AdLoadError(slot.tag + ":getAdView return null"))
        }
    }

  }
