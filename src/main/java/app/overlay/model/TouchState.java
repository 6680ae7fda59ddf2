/*
 * Press and move flags plus a pointer id that starts at -1.
 */
package app.overlay.model;

public class TouchState {
   public boolean pressed;
   public boolean moved;
   public int pointerId = -1;
}
