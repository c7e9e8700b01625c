package com.dalnera.layout;

import android.content.Context;

/**
 * Supplies the context used to look up the LayoutServices.
 */
public interface ContextProvider {
    /**
     * Returns the context.
     *
     * @return the context
     */
    Context getContext();
}
