/*
 * Callback that receives the value a user picked from a popup.
 */
package app.camera.menu;

public interface ItemCallback<T> {
    void onSelected(T selection);
}
