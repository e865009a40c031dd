package retrofit2;

import java.lang.invoke.MethodHandle;

/**
 * Returns a handle with the object fixed as its first argument.
 */
public abstract class i_2 {
  public static MethodHandle a(
      MethodHandle methodHandle, Object object) {
    return methodHandle.bindTo(object);
  }
}
