/*
 * Callback that receives the index of a clicked CustomTabStrip tab.
 */
package com.dalnera.layout.chrome;

public interface TabSelectionListener {
    void onTabSelected(int index);
}
