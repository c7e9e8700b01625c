/*
 * Empty abstract base type that declares no members or behaviour itself.
 */
package com.dalnera.layout;

public abstract class FileScanTask {
}
