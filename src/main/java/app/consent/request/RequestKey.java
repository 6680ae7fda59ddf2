/*
 * Wraps a request-key string; toString passes a new StringBuilder, value and an empty string to
 * StringUtils.appendTwo.
 */
package app.consent.request;

import app.log.util.StringUtils;

public class RequestKey {
    public String value;

    public RequestKey(String requestKey) {
        this.value = requestKey;
    }

    @Override
    public String toString() {
        return StringUtils.appendTwo(new StringBuilder(), this.value, "");
    }
}
