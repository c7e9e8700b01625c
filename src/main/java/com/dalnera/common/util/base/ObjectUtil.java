package com.dalnera.common.util.base;

public final class ObjectUtil {
    private ObjectUtil() {
    }

    /**
     * True when both are null or a equals b.
     */
    public static boolean equal(Object a, Object b) {
        // a == b covers both being null; a.equals runs only when a is not null.
        return a == b || (a != null && a.equals(b));
    }
}
