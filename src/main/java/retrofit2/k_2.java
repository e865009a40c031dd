package retrofit2;

import java.lang.reflect.Method;

/**
 * True for an interface's non-abstract default method.
 */
public abstract class k_2 {
  public static boolean a(Method method) {
    return method.isDefault();
  }
}
