/*
 * Event carrying a list of files, stored as the same reference passed in.
 */
package com.dalnera.layout;

import java.io.File;
import java.util.List;

public final class FilesAddedEvent extends LayoutEvent {
    public List<File> files;

    public FilesAddedEvent(List<File> files) {
        this.files = files;
    }
}
