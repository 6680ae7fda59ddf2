/*
 * Holds store purchase and connection state in public mutable fields; every boolean starts false,
 * and storePackage has a fixed default.
 */
package app.store;

public class StoreConfig {
    public boolean isPremium = false;
    public boolean isTrial = false;
    public boolean isRestored = false;
    public String purchaseToken = "";
    public boolean isVerified = false;
    public String signature = "";
    public String storePackage = "com.android.vending";
    public boolean isConnected = false;
    public boolean isReady = false;
}
