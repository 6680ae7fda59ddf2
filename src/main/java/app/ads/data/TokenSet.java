/*
 * Holds three public string fields, each set to the same token given to the constructor.
 */
package app.ads.data;

import android.content.Context;

public class TokenSet {

    public String first;
    public String second;
    public String third;

    public TokenSet(Context context, String token) {
        first = token;
        second = token;
        third = token;
    }
}
