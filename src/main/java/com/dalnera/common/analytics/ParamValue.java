package com.dalnera.common.analytics;

/**
 * One event parameter, sent as its text.
 */
public final class ParamValue {
    private final String text;

    ParamValue(String text) {
        this.text = text;
    }

    /**
     * The byte only marks this as the boolean form; its value is not read.
     */
    public ParamValue(boolean value, byte kind) {
        // Sent as the text String.valueOf gives, "true" or "false".
        this(String.valueOf(value));
    }

    @Override
    public String toString() {
        return text;
    }
}
