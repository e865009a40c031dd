package retrofit2;

import java.lang.invoke.MethodHandles;

/**
 * Returns a lookup with the access rights of this class.
 */
public abstract class g_2 {
  public static MethodHandles.Lookup a() {
    return MethodHandles.lookup();
  }
}
