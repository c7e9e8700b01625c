/*
 * On each broadcast, reads the stored sets of uri strings for photos with and without faces, and
 * appends every item whose uri is in the faces set to the faces adapter, then notifies it. The
 * item list is held by reference, not copied, so items the owner adds later are scanned on the
 * next broadcast.
 */
package com.dalnera.layout.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnera.layout.LayoutPrefs;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class FaceDetectedReceiver extends BroadcastReceiver {
   private final GalleryAdapter adapter;
   private List<GalleryItem> items;

   public FaceDetectedReceiver(GalleryAdapter adapter, List<GalleryItem> items) {
      this.adapter = adapter;
      this.items = items;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      Set<String> photosWithFaces = LayoutPrefs.getPhotosWithFaces();
      Set<String> photosWithoutFaces = LayoutPrefs.getPhotosWithoutFaces();
      Set<GalleryItem> unprocessedItems = new LinkedHashSet<>(items);

      for(GalleryItem item : items) {
         if (photosWithFaces.contains(item.uri.toString())) {
            ListItem listItem = new ListItem(0, item);
            // The uniqueItems check keeps a listing already added by an earlier broadcast from
            // being appended to items a second time.
            if (!adapter.uniqueItems.contains(listItem)) {
               adapter.uniqueItems.add(listItem);
               adapter.items.add(listItem);
            }

            // Runs for every matching photo, including ones that were already present, so each
            // broadcast with any face match notifies observers at least once.
            adapter.mObservable.notifyChanged();
            unprocessedItems.remove(item);
         } else if (photosWithoutFaces.contains(item.uri.toString())) {
            unprocessedItems.remove(item);
         }
      }

   }
}
