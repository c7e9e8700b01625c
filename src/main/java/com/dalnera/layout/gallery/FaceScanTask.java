/*
 * Scans gallery items for faces, skipping any URI already recorded with or without a face. If
 * earlier runs recorded any faces, the face-detected broadcast is sent at once. Each scanned URI
 * goes into a with-face or without-face list. Every 100 items both lists are posted to the UI
 * thread and new lists are started, and a final partial batch is posted at the end.
 */
package com.dalnera.layout.gallery;

import com.dalnera.layout.LayoutPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class FaceScanTask
implements Runnable {
    final List items;
    final FaceScanner owner;

    public FaceScanTask(FaceScanner faceScanner, List list) {
        this.owner = faceScanner;
        this.items = list;
    }

    @Override
    public final void run() {
        Set set = LayoutPrefs.getPhotosWithFaces();
        Set set2 = LayoutPrefs.getPhotosWithoutFaces();
        if (!set.isEmpty()) {
            FaceScanner.broadcastDetected(this.owner);
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        ArrayList<String> arrayList2 = new ArrayList<String>();
        int n = 0;
        Iterator iterator = FaceScanner.filterItems(this.items, set, set2).iterator();
        do {
            if (!iterator.hasNext()) break;
            GalleryItem galleryItem = (GalleryItem)iterator.next();
            boolean hasFace = false;
            try {
                hasFace = FaceScanner.scanItem(galleryItem);
            }
            catch (Exception exception) {
                com.facebook.f.a.a_2.a(FaceScanner.logTag, exception, "Something went wrong with face detection");
            }
            if (hasFace) {
                arrayList.add(galleryItem.uri.toString());
            } else {
                arrayList2.add(galleryItem.uri.toString());
            }
            int n2 = n + 1;
            if ((n = n2) != 100) continue;
            FaceScanner.postResults(this.owner, arrayList, arrayList2);
            // New lists are created instead of clearing the old ones, because the posted lists are
            // read later on the UI thread.
            arrayList = new ArrayList();
            arrayList2 = new ArrayList();
            n = 0;
        } while (true);
        if (!arrayList.isEmpty() || !arrayList2.isEmpty()) {
            FaceScanner.postResults(this.owner, arrayList, arrayList2);
        }
    }
}
