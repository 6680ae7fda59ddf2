/*
 * Declares one no-argument refresh operation for implementers to provide.
 */
package billing.callback;

public interface Refreshable {
    void refresh();
}
