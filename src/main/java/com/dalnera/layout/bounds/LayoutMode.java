/*
 * Lists the app's layout modes; LayoutAnalytics logs a view event for each except INIT.
 */
package com.dalnera.layout.bounds;

public enum LayoutMode {
    INIT,
    LAYOUT_CHOOSER_MODE,
    PHOTO_BOOTH_MODE,
    NUX_MODE,
    EDIT_MODE,
    REPLACE_MODE,
    SHARE_MODE,
}
