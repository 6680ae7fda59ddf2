/*
 * Stores the given token in a public field; only the token is kept.
 */
package app.ads.data;

import android.content.Context;

public class TokenHolder {
    public String token;

    public TokenHolder(Context context, String token) {
        this.token = token;
    }
}
