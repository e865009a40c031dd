/*
 * Holds a single shared static flag; it starts false and any class may set it.
 */
package app.ui;

public abstract class CloudCoverState {
  public static boolean loading;
}
