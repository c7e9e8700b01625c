/*
 * Turns an external image Uri into a GalleryItem result on a loader background thread. It first
 * tries to find the image as a media store row through loadFromMediaId, using the document ID for
 * document Uris and the last path segment otherwise. When no row is found, the Uri's content is
 * copied into an import file and the item is built from that file. Any exception along the way is
 * logged and becomes Result.failure().
 */
package com.dalnera.layout.gallery;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dalnera.common.loader.result.Result;
import com.dalnera.layout.bounds.MediaFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class ExternalImageLoader extends AsyncTaskLoader {
    private static final Class<?> logTag = ExternalImageLoader.class;
    private final Uri uri;
    private final String fileName;

    public ExternalImageLoader(Context context, Uri uri, String fileName) {
        super(context);
        this.uri = uri;
        this.fileName = fileName;
    }

    @Override
    public Object loadInBackground() {
        return loadImage();
    }

    private Result<GalleryItem> loadImage() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            GalleryItem item = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(getContext(), this.uri)) {
                // A document ID such as "image:42" splits into "image" and "42", and the part
                // after the colon is used as the _id; with fewer than two parts, item stays null
                // and the content is copied instead.
                String[] parts = DocumentsContract.getDocumentId(this.uri).split(":");
                if (parts.length >= 2) {
                    item = loadFromMediaId(parts[1]);
                }
            } else {
                item = loadFromUri(this.uri);
            }
            if (item != null) {
                return Result.success(item);
            }
            // Not in the media store: copy the content into a local file instead.
            inputStream = getContext().getContentResolver().openInputStream(this.uri);
            File importFile = MediaFiles.getImportFile(com.facebook.optic.a.MediaType.MEDIA_TYPE_IMAGE, this.fileName);
            outputStream = new FileOutputStream(importFile);
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream; each chunk of up to 1024 bytes is written exactly
            // as read.
            while (true) {
                int bytesReadCount = inputStream.read(buffer);
                if (bytesReadCount == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesReadCount);
            }
            return Result.success(GalleryItem.fromFile(importFile));
        } catch (Exception e) {
            com.facebook.f.a.a_2.a(logTag, "error loading external uri", e);
            return Result.failure();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private GalleryItem loadFromUri(Uri uri) {
        String id;
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        id = (String) segments.get(segments.size() - 1);
        // For a Uri ending in ACTUAL, the segment before it is parsed as another Uri and that
        // Uri's last segment becomes the id. If this throws, for example when ACTUAL is the only
        // segment, id stays "ACTUAL".
        if ("ACTUAL".equals(id)) {
            try {
                Uri thumbnailUri = Uri.parse((String) segments.get(segments.size() - 2));
                segments = thumbnailUri.getPathSegments();
                if (segments.isEmpty()) {
                    return null;
                }
                id = (String) segments.get(segments.size() - 1);
            } catch (Exception e) {
            }
        }
        return loadFromMediaId(id);
    }

    private GalleryItem loadFromMediaId(String mediaId) {
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStoreQuery.PROJECTION, "_id=?", new String[]{mediaId}, null);
            GalleryItem item = null;
            // A null cursor, zero rows or a failed query all give null, which makes the caller
            // fall back to copying the content.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                item = GalleryItem.fromCursor(cursor);
            }
            return item;
        } catch (Exception e) {
            com.facebook.f.a.a_2.a(logTag, "error loading external uri", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
