/*
 * Ranks albums for the folder picker by testing each fixed position in turn, and only then falls
 * back to a case-insensitive order by name.
 */
package com.dalnera.layout.gallery;

import java.util.Comparator;

/**
 * Order: nulls, All, Photo Booth, albums named Layout, then Instagram, the rest by name ignoring
 * case (unnamed first), then More last. Earlier checks take priority.
 */
final class AlbumOrderComparator
implements Comparator {
    final AlbumListPresenter presenter;

    AlbumOrderComparator(AlbumListPresenter albumListPresenter) {
        this.presenter = albumListPresenter;
    }

    @Override
    public final int compare(Object object, Object object2) {
        Album album = (Album)object;
        Album album2 = (Album)object2;
        if (album == null && album2 == null) {
            return 0;
        }
        if (album == null) {
            return -1;
        }
        if (album2 == null) {
            return 1;
        }
        // These are identity checks against the presenter's own instances, so a different Album
        // object with the same id is not placed first.
        if (album == this.presenter.allAlbum) {
            return -1;
        }
        if (album2 == this.presenter.allAlbum) {
            return 1;
        }
        if (album == this.presenter.photoBoothAlbum) {
            return -1;
        }
        if (album2 == this.presenter.photoBoothAlbum) {
            return 1;
        }
        // The name checks run only after All and Photo Booth are ruled out, so a Photo Booth album
        // named Layout still ranks second.
        if ("Layout".equals(album.albumName) && !"Layout".equals(album2.albumName)) {
            return -1;
        }
        if ("Layout".equals(album2.albumName)) {
            return 1;
        }
        if ("Instagram".equals(album.albumName) && !"Instagram".equals(album2.albumName)) {
            return -1;
        }
        if ("Instagram".equals(album2.albumName)) {
            return 1;
        }
        // More is detected by id after the name checks, so it follows every album except null; for
        // example, More against an album named Zoo returns 1.
        if (-2147483645 == album.albumId) {
            return 1;
        }
        if (-2147483645 == album2.albumId) {
            return -1;
        }
        // A null name sorts before the named albums.
        if (album.albumName == null || album2.albumName == null) {
            // This returns -1 when only the first name is null, 1 when only the second is, and 0
            // when both are.
            return album2.albumName == null ? (album.albumName == null ? 0 : 1) : -1;
        }
        return album.albumName.compareToIgnoreCase(album2.albumName);
    }
}
