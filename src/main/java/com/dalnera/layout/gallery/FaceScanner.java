/*
 * Decides whether a gallery photo shows a face, using the platform FaceDetector, and broadcasts
 * results. scanItem reads the item's EXIF and fetches its mini thumbnail. It rotates the thumbnail
 * by the item's orientation, trims it to even dimensions, and runs a detector cached per size. The
 * executor, the detector cache and the lazily created instance are static and shared.
 */
package com.dalnera.layout.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.bounds.ExifOrientationReader;
import com.dalnera.layout.bounds.Size;
import com.dalnera.layout.bounds.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FaceScanner {
    public static final Executor executor;
    static final HashMap<Size, FaceDetector> detectorCache;
    static final Intent faceDetectedIntent;
    private static FaceScanner instance;
    static final Class<?> logTag;
    final LocalBroadcastManager broadcastManager;

    static {
        logTag = FaceScanner.class;
        faceDetectedIntent = new Intent("face_detected");
        instance = null;
        executor = Executors.newSingleThreadExecutor();
        // Maps a bitmap size to a FaceDetector built for that size, because a detector only
        // accepts bitmaps of the width and height it was created with.
        detectorCache = new HashMap();
    }

    private FaceScanner()
    {

        broadcastManager = LocalBroadcastManager.getInstance(LayoutApplication.getInstance());
        // When the stored face-data version is not 1, both stored face sets are cleared and the
        // version is updated, so every photo is scanned again.
        if (LayoutPrefs.getFaceDataVersion() != 1) {
            LayoutPrefs.clearFaceLists();
            LayoutPrefs.setFaceDataVersion();
        }
    }

    public static FaceScanner getInstance() {
        if (instance == null) {
            instance = new FaceScanner();
        }
        return instance;
    }

    static void broadcastDetected(FaceScanner scanner) {
        scanner.broadcastManager.sendBroadcast(faceDetectedIntent);
    }

    /**
     * Returns, in input order, the items whose URI string is in neither set.
     */
    static List filterItems(List items, Set photosWithFaces, Set photosWithoutFaces) {
        ArrayList arrayList = new ArrayList();
        for (GalleryItem item : (List<GalleryItem>)items) {
            String uri = item.uri.toString();
            if (photosWithFaces.contains(uri) || photosWithoutFaces.contains(uri)) continue;
            arrayList.add(item);
        }
        return arrayList;
    }

    static void logDetection(GalleryItem galleryItem, boolean detected, long elapsedMillis) {
        // Only evaluates the values; nothing is written.
        Class<?> tag = logTag;
        String path = galleryItem.path;
        Boolean.valueOf(detected);
        Long.valueOf(elapsedMillis);
    }

    static void postResults(FaceScanner faceScanner, List withFaces, List withoutFaces) {
        // Results are applied on the UI thread, where FaceResultTask writes them to prefs and
        // broadcasts.
        ThreadUtil.runOnUiThread(new FaceResultTask(faceScanner, withFaces, withoutFaces));
    }

    static boolean scanItem(GalleryItem galleryItem) {
        int n;
        long startTime = SystemClock.elapsedRealtime();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // FaceDetector.findFaces takes bitmaps in the RGB_565 config, so the decode asks for it.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPreferQualityOverSpeed = false;
        ExifOrientationReader.readExif(galleryItem);
        Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(LayoutApplication.getInstance().getContentResolver(), galleryItem.mediaId, MediaStore.Images.Thumbnails.MINI_KIND, options);
        // A thumbnail under 64 pixels in either dimension counts as no face without running the
        // detector. A null thumbnail passes this check and is handled below.
        if (bitmap != null && (bitmap.getWidth() < 64 || bitmap.getHeight() < 64)) {
            return false;
        }
        Bitmap bitmap2 = bitmap;
        // The rotated copy replaces the original, which is recycled only when createBitmap
        // returned a new bitmap; orientation 90 turns 512x384 into 384x512.
        if (bitmap != null && galleryItem.orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(galleryItem.orientation);
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            if (bitmap2 != bitmap) {
                bitmap.recycle();
            }
        }
        if (bitmap2 == null) {
            FaceScanner.logDetection(galleryItem, false, SystemClock.elapsedRealtime() - startTime);
            return false;
        }
        // Trim an odd width or height to an even size.
        boolean oddWidth = (bitmap2.getWidth() & 1) != 0;
        boolean oddHeight = (bitmap2.getHeight() & 1) != 0;
        Bitmap evenBitmap = bitmap2;
        if (oddWidth || oddHeight) {
            n = oddWidth ? bitmap2.getWidth() - 1 : bitmap2.getWidth();
            int n2 = oddHeight ? bitmap2.getHeight() - 1 : bitmap2.getHeight();
            Bitmap.Config config = Bitmap.Config.RGB_565;
            if (bitmap2.getWidth() == n && bitmap2.getHeight() == n2) {
                evenBitmap = bitmap2;
            } else {
                Bitmap bitmap3;
                float f = (float)bitmap2.getWidth() / (float)bitmap2.getHeight();
                // Example: at 385x512, n is 384 and n2 is 512. f is 0.752, and 512 * 0.752 = 385 >
                // 384, so the scaled bitmap is 385x512. It is then drawn at offset 0 into a new
                // 384x512 bitmap, losing its last column.
                if ((float)n2 * f > (float)n) {
                    bitmap3 = Bitmap.createScaledBitmap(bitmap2, (int)((float)n2 * f), n2, false);
                } else {
                    bitmap3 = Bitmap.createScaledBitmap(bitmap2, n, (int)((float)n / f), false);
                }
                if (bitmap3.getWidth() == n && bitmap3.getHeight() == n2) {
                    evenBitmap = bitmap3;
                } else {
                    evenBitmap = Bitmap.createBitmap(n, n2, config);
                    new Canvas(evenBitmap).drawBitmap(bitmap3, (float)((n - bitmap3.getWidth()) / 2), (float)((n2 - bitmap3.getHeight()) / 2), null);
                    bitmap3.recycle();
                }
            }
            if (evenBitmap != bitmap2) {
                bitmap2.recycle();
            }
        }
        Size size = new Size(evenBitmap.getWidth(), evenBitmap.getHeight());
        // A detector for a size seen before is reused and stored again after use, so each distinct
        // size builds one detector. It looks for at most one face.
        FaceDetector faceDetector = detectorCache.containsKey(size) ? detectorCache.get(size) : new FaceDetector(size.width, size.height, 1);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        n = faceDetector.findFaces(evenBitmap, faces);
        detectorCache.put(size, faceDetector);
        evenBitmap.recycle();
        // A face counts only if its eye distance is at least a tenth of the shorter side; a
        // 384x512 bitmap needs at least 38.4 pixels.
        boolean hasFace = n > 0 && faces[0].eyesDistance() >= (float)Math.min(size.width, size.height) / 10.0f;
        FaceScanner.logDetection(galleryItem, hasFace, SystemClock.elapsedRealtime() - startTime);
        return hasFace;
    }
}
