/*
 * One ad request: the serving class name, an order code and its data. A null or empty order makes
 * the constructor throw IllegalArgumentException.
 */
package app.consent.request;

import android.text.TextUtils;

public class RequestEntry {
    public String className;
    public AdRequestData data;
    public String order;

    public RequestEntry(String className, String order, AdRequestData data) {
        if (TextUtils.isEmpty(order)) {
            throw new IllegalArgumentException("Please set ADRequestList.ORDER_NULL as param.");
        }
        this.className = className;
        this.data = data;
        this.order = order;
    }
}
