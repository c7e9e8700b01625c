/*
 * Static accessors over one private SharedPreferences file, opened from the application instance
 * on first use and then cached in a static field. Each getter supplies its own default when a key
 * is absent, and each setter writes through apply(), which updates memory at once and persists
 * asynchronously. The two face path lists are stored as string sets and updated by reading a copy,
 * changing it and writing the whole set back, since sets returned by SharedPreferences must not be
 * modified in place.
 */
package com.dalnera.layout;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Key/value preferences for Layout.
 */
public final class LayoutPrefs {

    /**
     * Null until the first getPrefs call fills it; every accessor below goes through getPrefs.
     */
    private static SharedPreferences prefs = null;

    /**
     * Requires LayoutApplication.getInstance() to be available before any preference is read or
     * written.
     */
    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = LayoutApplication.getInstance().
                    getSharedPreferences(
                            "LayoutPreferences", Context.MODE_PRIVATE
                    );
        }
        return prefs;
    }

    // Key for String value holding the recent selections.
    private static final String PREF_RECENT_SELECTIONS = "pref_recent_selections";

    // Key for int value that indicates how many shots to take in a photo booth session.
    private static final String PREF_PHOTO_BOOTH_SHOTS = "pref_photo_booth_shots";

    /**
     * Keys for string sets of file paths, filled by addPhotoWithFace and addPhotoWithoutFace and
     * removed together by clearFaceLists.
     */
    private static final String PREF_PHOTOS_WITH_FACES = "pref_photos_with_faces";
    private static final String PREF_PHOTOS_WITHOUT_FACES = "pref_photos_without_faces";

    // Key for String value that indicates the path to the last saved photo.
    private static final String PREF_LAST_SAVED_PHOTO_PATH = "pref_last_saved_photo_path";

    // Key for boolean value that indicates whether or not the user has completed NUX once.
    private static final String PREF_HAS_COMPLETED_NUX_ONCE = "pref_has_completed_nux_once";

    // Version number for the face detection data we keep in the latest version of the app.
    private static final String PREF_FACE_DETECTION_DATA_VERSION = "pref_face_detection_data_version";
    /**
     * getFaceDataVersion falls back to 0 when nothing is stored, so an unset version always reads
     * lower than this value of 1.
     */
    private static final int LATEST_FACE_DETECTION_DATA_VERSION = 1;

    // The last known sticky folder ID.
    private static final String PREF_STICKY_FOLDER_KEY = "pref_key_sticky_folder_id";
    /**
     * Default for getStickyFolderId when no id was saved; a stored id equal to this value reads
     * back the same as no id at all.
     */
    private static final int NOT_SET = Integer.MIN_VALUE + 1;

    /**
     * Returns an empty string, not null, when no selections were saved.
     */
    public static String getRecentSelections() {
        final SharedPreferences prefs = getPrefs();
        return prefs.getString(PREF_RECENT_SELECTIONS, "");
    }

    public static void setRecentSelections(String selections) {
        final SharedPreferences prefs = getPrefs();
        prefs.edit().putString(PREF_RECENT_SELECTIONS, selections).apply();
    }

    public static int getPhotoBoothShots() {
        final SharedPreferences prefs = getPrefs();
        // Defaults to 4 shots when the value was never set.
        return prefs.getInt(PREF_PHOTO_BOOTH_SHOTS, 4);
    }

    public static void setPhotoBoothShots(int shots) {
        final SharedPreferences prefs = getPrefs();
        prefs.edit().putInt(PREF_PHOTO_BOOTH_SHOTS, shots).apply();
    }

    public static Set<String> getPhotosWithFaces() {
        // Copies the stored set into a new HashSet so callers may modify the result freely; an
        // absent key yields an empty set.
        return new HashSet<String>(getPrefs().getStringSet(PREF_PHOTOS_WITH_FACES, new HashSet<String>()));
    }

    /**
     * Loads a copy, adds the path and writes the whole set back; adding a path already present
     * leaves the stored set unchanged.
     */
    public static void addPhotoWithFace(String filePath) {
        final Set<String> photosWithFaces = getPhotosWithFaces();
        photosWithFaces.add(filePath);
        getPrefs().edit().putStringSet(PREF_PHOTOS_WITH_FACES, photosWithFaces).apply();
    }

    public static Set<String> getPhotosWithoutFaces() {
        return new HashSet<String>(getPrefs().getStringSet(PREF_PHOTOS_WITHOUT_FACES, new HashSet<String>()));
    }

    public static void addPhotoWithoutFace(String filePath) {
        final Set<String> photosWithoutFaces = getPhotosWithoutFaces();
        photosWithoutFaces.add(filePath);
        getPrefs().edit().putStringSet(PREF_PHOTOS_WITHOUT_FACES, photosWithoutFaces).apply();
    }

    /**
     * After this both getters return empty sets until new paths are added.
     */
    public static void clearFaceLists() {
        getPrefs().edit().remove(PREF_PHOTOS_WITH_FACES).apply();
        getPrefs().edit().remove(PREF_PHOTOS_WITHOUT_FACES).apply();
    }

    public static String getLastSavedPhotoPath() {
        // An empty string means no path has been saved.
        return getPrefs().getString(PREF_LAST_SAVED_PHOTO_PATH, "");
    }

    public static void setLastSavedPhotoPath(String path) {
        getPrefs().edit().putString(PREF_LAST_SAVED_PHOTO_PATH, path).apply();
    }

    public static boolean hasCompletedNux() {
        // False until setNuxCompleted runs; no method here sets it back to false.
        return getPrefs().getBoolean(PREF_HAS_COMPLETED_NUX_ONCE, false);
    }

    public static void setNuxCompleted() {
        getPrefs().edit().putBoolean(PREF_HAS_COMPLETED_NUX_ONCE, true).apply();
    }

    public static int getFaceDataVersion() {
        return getPrefs().getInt(PREF_FACE_DETECTION_DATA_VERSION, 0);
    }

    /**
     * Takes no argument and always writes LATEST_FACE_DETECTION_DATA_VERSION.
     */
    public static void setFaceDataVersion() {
        getPrefs().edit().putInt(PREF_FACE_DETECTION_DATA_VERSION,
                LATEST_FACE_DETECTION_DATA_VERSION).apply();
    }

    public static void setStickyFolderId(int id) {
        getPrefs().edit().putInt(PREF_STICKY_FOLDER_KEY, id).apply();
    }

    public static int getStickyFolderId() {
        return getPrefs().getInt(PREF_STICKY_FOLDER_KEY, NOT_SET);
    }
}
