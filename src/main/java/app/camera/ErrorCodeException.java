/*
 * Checked exception whose only data is an integer code.
 */
package app.camera;

public class ErrorCodeException extends Exception {
  public final int code;

  public ErrorCodeException(int code) {
    this.code = code;
  }
}
