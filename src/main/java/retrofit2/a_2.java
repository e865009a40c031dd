package retrofit2;

import java.util.concurrent.CompletableFuture;

/**
 * Returns the CompletableFuture class object.
 */
public abstract class a_2 {
    public static Class<?> a() {
        return CompletableFuture.class;
    }
}
