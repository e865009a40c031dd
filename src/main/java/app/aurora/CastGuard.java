package app.aurora;

/**
 * Throws ClassCastException for any non-null argument; null passes through.
 */
public abstract class CastGuard {

  public static void throwIfNotNull(Object object) {
    if (object != null) {
      throw new ClassCastException();
    }
  }
}
