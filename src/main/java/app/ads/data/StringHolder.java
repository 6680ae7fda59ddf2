/*
 * Mutable holder wrapping one String value assigned by the constructor.
 */
package app.ads.data;

public class StringHolder {
    public String value;

    public StringHolder(String value) {
        this.value = value;
    }
}
