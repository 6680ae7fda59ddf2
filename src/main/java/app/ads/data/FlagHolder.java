/*
 * Mutable holder for a single boolean flag, set at construction.
 */
package app.ads.data;

public class FlagHolder {
    public boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
