package com.dalnera.layout.gallery;

import android.app.LoaderManager;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;

import a.TaskCompletionSource;

import com.dalnera.common.loader.result.Result;
import com.dalnera.layout.bounds.MediaFiles;

// Loader callbacks that load a photo from a uri, register it with the gallery and select it
public final class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks {
   final GalleryController gallery;
   final Uri uri;
   final String fileName;
   final TaskCompletionSource callback;

   public PhotoLoaderCallbacks(GalleryController gallery, Uri uri, String fileName, TaskCompletionSource callback) {
      this.gallery = gallery;
      this.uri = uri;
      this.fileName = fileName;
      this.callback = callback;
   }

   @Override
   public final void onLoadFinished(Loader loader, Object result) {
      Result galleryResult = (Result)result;
      // On failure the gallery indexes and the selection are left unchanged.
      if (!galleryResult.isSuccess()) {
         callback.setResult(Result.failure());
      } else {
         GalleryItem item = (GalleryItem)galleryResult.getValue();
         // Reuse the item already known for this uri
         if (gallery.itemsByUri.get(item.uri) != null) {
            item = gallery.itemsByUri.get(item.uri);
         } else {
            gallery.itemsByUri.put(item.uri, item);
         }

         gallery.selection.setSelected(true, item);
         MediaFiles.scanUri(gallery.activity, item.uri);
         callback.setResult(Result.success(item));
      }
   }

   @Override
   public final Loader<Result<GalleryItem>> onCreateLoader(int id, Bundle args) {
      // The loader id and args are ignored; only the uri and fileName given to the constructor are
      // used.
      return new ExternalImageLoader(gallery.activity, uri, fileName);
   }

   @Override
   public final void onLoaderReset(Loader loader) {
   }
}
