// Stands in for the support library's object pools, which neither support-v4 r7 nor the public
// framework serves.
package android.support.v4.c;

public final class Pools {
    private Pools() {
    }

    /** The object-pool interface. */
    public interface Pool<T> {
        /** Hands out a pooled instance, or null when there is none. */
        T obtain();

        /** Takes an instance back; false when the pool does not keep it. */
        boolean recycle(T instance);
    }
}
