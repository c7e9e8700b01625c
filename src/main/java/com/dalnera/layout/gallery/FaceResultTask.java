/*
 * Records one batch of face-scan results in LayoutPrefs, adding each URI string to the with-face
 * or without-face set, then broadcasts the face-detected intent.
 */
package com.dalnera.layout.gallery;

import com.dalnera.layout.LayoutPrefs;

import java.util.List;

final class FaceResultTask
implements Runnable {
    final List detectedNames;
    final List undetectedNames;
    final FaceScanner owner;

    FaceResultTask(FaceScanner faceScanner, List list, List list2) {
        this.owner = faceScanner;
        this.detectedNames = list;
        this.undetectedNames = list2;
    }

    @Override
    public final void run() {
        for (String uri : (List<String>)this.detectedNames) {
            LayoutPrefs.addPhotoWithFace(uri);
        }
        for (String uri : (List<String>)this.undetectedNames) {
            LayoutPrefs.addPhotoWithoutFace(uri);
        }
        // The broadcast is sent after every batch, even one in which no face was found.
        FaceScanner.broadcastDetected(this.owner);
    }
}
