// Stand-in for the Audience Network (Facebook) interstitial adapter of the ad-mediation SDK. Only its class
// name is used, as the adapter name in ad requests; the stand-in SDK loads blank ads itself.
package app.ads.init;

public final class AudienceNetworkAdapter {
}
