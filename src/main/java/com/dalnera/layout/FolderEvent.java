/*
 * Fieldless marker event; not final, so other event types may extend it.
 */
package com.dalnera.layout;

public class FolderEvent extends LayoutEvent {
}
