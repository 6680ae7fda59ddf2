/*
 * Single-method interface that reports whether something is available.
 */
package app.preview.render;

public interface Availability {
    boolean isAvailable();
}
