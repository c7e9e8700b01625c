/*
 * Keeps the folder picker's album list and the current selection. The constructor builds three
 * built-in albums with fixed ids, registers All and More in both the ordered list and the id map,
 * and selects All. selectAlbum resolves an id through the map and falls back to All. For More it
 * launches a system picker; for any other album it records the selection, posts an AlbumEvent and
 * stores the id as the sticky folder. sortAlbums reorders the list with AlbumOrderComparator.
 */
package com.dalnera.layout.gallery;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.facebook.R;
import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutApplication;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class AlbumListPresenter
implements ContextProvider {
    public static final Pattern dcimPattern = Pattern.compile(".*DCIM.*");
    public static final Pattern digitPattern = Pattern.compile("^\\d.*");
    /**
     * albums gives the display order and albumsById the lookup used by selectAlbum; the add
     * methods keep the two in step.
     */
    public final List<Album> albums;
    public final HashMap<Integer, Album> albumsById;
    public final Album allAlbum;
    private final LayoutActivity activity;
    private final Context context;
    private final LayoutEventBus eventBus;
    private final Album moreAlbum;
    public final Album photoBoothAlbum;
    public Album selectedAlbum;

    public AlbumListPresenter(Context context) {
        this.context = context;
        LayoutServices services = LayoutServices.get(this);
        // The cast throws ClassCastException unless the services' context is a LayoutActivity;
        // selectAlbum uses that activity to launch the picker.
        this.activity = (LayoutActivity)services.context;
        this.eventBus = services.getEventBus();
        this.albumsById = new HashMap<>();
        this.albums = new ArrayList<>();
        Resources resources = LayoutApplication.getInstance().getResources();
        String string = resources.getString(R.string.tab_all);
        String string2 = resources.getString(R.string.photo_booth_button);
        String string3 = resources.getString(R.string.folder_label_more);
        // The ids are Integer.MIN_VALUE + 1, + 2 and + 3. AlbumOrderComparator and
        // FolderListAdapter recognise the More album by -2147483645.
        this.allAlbum = new Album(-2147483647, string);
        this.photoBoothAlbum = new Album(-2147483646, string2);
        this.moreAlbum = new Album(-2147483645, string3);
        // Only All and More are registered here; photoBoothAlbum is not put in the list or the map
        // by this constructor.
        this.addAllAlbum();
        this.addMoreAlbum();
        this.selectedAlbum = this.allAlbum;
    }

    public final void addAllAlbum() {
        // Checking the map first means repeated calls append the album only once.
        if (this.albumsById.get(this.allAlbum.albumId) == null) {
            this.albums.add(this.allAlbum);
            this.albumsById.put(this.allAlbum.albumId, this.allAlbum);
        }
    }

    public final void addMoreAlbum() {
        if (this.albumsById.get(this.moreAlbum.albumId) == null) {
            this.albums.add(this.moreAlbum);
            this.albumsById.put(this.moreAlbum.albumId, this.moreAlbum);
        }
    }

    public final void selectAlbum(int albumId, boolean selected) {
        Album album = this.albumsById.get(albumId);
        // An id that was never registered selects All instead.
        if (album == null) {
            album = this.allAlbum;
        }
        // The "more" entry opens the system image picker instead of being selected.
        if (album.albumId == -2147483645) {
            LayoutActivity activity = this.activity;
            // While the activity is paused no picker is launched, and the current selection stays
            // as it was.
            if (!activity.paused) {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                // Multiple selection is requested only on API 18 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                }
                intent.setType("image/*");
                activity.startActivityForResult(Intent.createChooser(intent, activity.chooserTitle), LayoutActivity.PICK_MORE_REQUEST);
            }
        } else {
            this.selectedAlbum = album;
            // selectedAlbum is set before the post, so subscribers that read it see the new album.
            this.eventBus.post(new AlbumEvent(album, selected));
            LayoutPrefs.setStickyFolderId(album.albumId);
        }
    }

    public final void selectAll() {
        this.selectAlbum(this.allAlbum.albumId, true);
    }

    public final void sortAlbums() {
        Collections.sort(this.albums, new AlbumOrderComparator(this));
    }

    @Override
    public final Context getContext() {
        return this.context;
    }
}
