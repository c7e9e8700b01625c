/*
 * Holds the privacy and terms page addresses as parsed Uri constants.
 */
package com.dalnera.layout;

import android.net.Uri;

public abstract class LegalLinks {

    public static final Uri PRIVACY_URL = Uri.parse("http://app.example/about/legal/privacy");
    public static final Uri TERMS_URL = Uri.parse("http://app.example/about/legal/terms");
}
