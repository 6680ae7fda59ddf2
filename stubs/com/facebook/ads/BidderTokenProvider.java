// Stand-in for Facebook Audience Network: the bidder token. Without the SDK there is no token.
package com.facebook.ads;

import android.content.Context;

public final class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return null;
    }
}
