/*
 * Serves image rows rebuilt on each query from the JPEG and PNG files under external storage and
 * from files named in media-scanner broadcasts. Ids stay fixed per path, and files and scaled
 * thumbnails are served by id.
 */
package photolibrary;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's photo library (the MediaStore images provider, authority "media"),
 * which does not exist under Robolectric. It serves the images under external storage: every
 * column is computed from the files on each query (size and orientation from the file itself,
 * bucket from its folder, dates from its modification time or EXIF), thumbnails are the images
 * scaled to the requested size. A media-scanner broadcast adds its file to the library, wherever
 * it lies, and notifies the library's observers, as the device's scanner does.
 */
public class PhotoLibraryProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "_data", "orientation", "bucket_id",
            "bucket_display_name", "date_added", "datetaken", "width", "height", "mime_type"};

    /** Ids handed out so far, kept so that an image keeps its id between queries. */
    private final Map<String, Long> idsByPath = new HashMap<String, Long>();
    private final Map<Long, File> filesById = new HashMap<Long, File>();
    /** Files outside external storage that the media scanner was asked to index. */
    private final Set<File> scanned = new HashSet<File>();

    @Override
    public boolean onCreate() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (PhotoLibraryProvider.this) {
                    scanned.add(new File(intent.getData().getPath()));
                }
                context.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            }
        }, filter);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, orientation INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, datetaken INTEGER,"
                + " width INTEGER, height INTEGER, mime_type TEXT)");
        for (File file : images()) {
            db.insert("images", null, row(file));
        }
        String where = selection;
        String[] args = selectionArgs;
        if (uri.getPathSegments().size() == 4) {
            where = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            List<String> all = new ArrayList<String>();
            all.add(uri.getLastPathSegment());
            if (selectionArgs != null) {
                Collections.addAll(all, selectionArgs);
            }
            args = all.toArray(new String[0]);
        }
        Cursor cursor = db.query("images", projection == null ? COLUMNS : projection, where, args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return cursor;
    }

    private List<File> images() {
        List<File> found = new ArrayList<File>();
        collect(Environment.getExternalStorageDirectory(), found);
        for (File file : scanned) {
            if (file.isFile() && !found.contains(file)) {
                found.add(file);
            }
        }
        Collections.sort(found);
        for (File file : found) {
            if (!idsByPath.containsKey(file.getAbsolutePath())) {
                long id = idsByPath.size() + 1;
                idsByPath.put(file.getAbsolutePath(), id);
                filesById.put(id, file);
            }
        }
        return found;
    }

    private static void collect(File dir, List<File> found) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, found);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                found.add(child);
            }
        }
    }

    private ContentValues row(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        long taken = file.lastModified();
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            orientation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            long exifTime = exif.getDateTime();
            if (exifTime > 0) {
                taken = exifTime;
            }
        } catch (IOException e) {
            // Not readable as EXIF: the defaults stand.
        }
        File folder = file.getParentFile();
        ContentValues values = new ContentValues();
        values.put("_id", idsByPath.get(file.getAbsolutePath()));
        values.put("_data", file.getAbsolutePath());
        values.put("orientation", orientation);
        values.put("bucket_id", folder.getAbsolutePath().toLowerCase().hashCode());
        values.put("bucket_display_name", folder.getName());
        values.put("date_added", file.lastModified() / 1000);
        values.put("datetaken", taken);
        if (bounds.outWidth > 0) {
            values.put("width", bounds.outWidth);
            values.put("height", bounds.outHeight);
        }
        values.put("mime_type", bounds.outMimeType);
        return values;
    }

    private synchronized File fileFor(Uri uri) throws FileNotFoundException {
        images();
        File file = null;
        try {
            file = filesById.get(Long.parseLong(uri.getLastPathSegment()));
        } catch (NumberFormatException e) {
            // Not an image id.
        }
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return file;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * A thumbnail: the image scaled down to fit the size that the caller asks for.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        File file = fileFor(uri);
        Point size = opts == null ? null : (Point) opts.getParcelable(ContentResolver.EXTRA_SIZE);
        if (size == null) {
            return new AssetFileDescriptor(openFile(uri, "r"), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (image == null) {
            throw new FileNotFoundException(uri.toString());
        }
        float scale = Math.min(1f, Math.max((float) size.x / image.getWidth(), (float) size.y / image.getHeight()));
        Bitmap thumbnail = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                Math.max(1, Math.round(image.getHeight() * scale)), true);
        try {
            File out = File.createTempFile("thumb", ".jpg", getContext().getCacheDir());
            out.deleteOnExit();
            FileOutputStream stream = new FileOutputStream(out);
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            return new AssetFileDescriptor(ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY),
                    0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // In this stub every uri gets "image/jpeg", PNG files included, unlike the Android media
        // provider, which reports each item's own MIME type.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting always throws in this stub, unlike the Android media provider, which accepts
        // new image rows, as MediaStore.Images.Media.insertImage relies on.
        throw new UnsupportedOperationException("The photo library is read from the files");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting always throws here, whereas the Android media provider removes the matching
        // rows.
        throw new UnsupportedOperationException("The photo library is read from the files");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updating always throws here, whereas the Android media provider changes the matching
        // rows.
        throw new UnsupportedOperationException("The photo library is read from the files");
    }
}
