/*
 * Mutable float point whose fields are written directly; both start at 0.
 */
package app.overlay.model;

public class Vec2 {
   public float x;
   public float y;
}
