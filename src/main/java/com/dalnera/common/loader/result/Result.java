package com.dalnera.common.loader.result;

/**
 * The outcome of a load: a value when it succeeded, nothing when it failed.
 */
public final class Result<T> {
    private final T value;
    private final boolean success;

    private Result(T value, boolean success) {
        this.value = value;
        this.success = success;
    }

    public static <T> Result<T> success(T value) {
        return new Result<T>(value, true);
    }

    /**
     * Holds null as its value, but a success may hold null too, so test isSuccess() rather than
     * the value.
     */
    public static <T> Result<T> failure() {
        return new Result<T>(null, false);
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * The loaded value; null for a failed result.
     */
    public T getValue() {
        return value;
    }
}
