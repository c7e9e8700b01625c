/*
 * Builds the three pages of a gallery pager, each a new grid bound to one of the controller's
 * adapters, and reacts to bus events in the grid of page 0. The constructor registers with the
 * event bus before any page exists, so both handlers must cope with no first grid yet.
 * instantiateItem records the page-0 grid. An album event scrolls that grid to the top. An
 * open-editor event looks up the earliest still-selected item in that grid's adapter and
 * highlights its index.
 */
package com.dalnera.layout.chrome;

import com.facebook.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dalnera.layout.AlbumEvent;
import com.dalnera.layout.ContextProvider;
import com.dalnera.layout.LayoutEventBus;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.OpenEditorEvent;
import com.dalnera.layout.gallery.GalleryAdapter;
import com.dalnera.layout.gallery.GalleryController;
import com.dalnera.layout.gallery.GalleryItem;
import com.dalnera.layout.gallery.ListItem;

import java.util.List;

public final class GalleryPagerAdapter extends PagerAdapter implements ContextProvider {
    private final Resources resources;
    public final LayoutEventBus eventBus;

    private final GalleryController galleries;
    private final GallerySelectionManager selectionManager;
    private final Activity activity;
    /**
     * Pixel height of the tab bar, applied as bottom padding to every grid page.
     */
    private final int tabBarHeight;

    /**
     * Grid built for position 0, replaced each time that page is rebuilt; null until then, which
     * is why both event handlers check it first.
     */
    private GalleryGrid firstGrid;

    public GalleryPagerAdapter(Activity activity, GalleryController galleries) {
        this.activity = activity;
        this.galleries = galleries;

        resources = activity.getResources();
        tabBarHeight = resources.getDimensionPixelOffset(R.dimen.tab_bar_height);

        LayoutServices services = LayoutServices.get(this);

        eventBus = services.getEventBus();
        selectionManager = services.getSelectionManager();
        eventBus.register(this);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the grid view itself as the page key, so a view belongs to a
        // page when it equals that key.
        return o.equals(view);
    }

    @Override
    public int getCount() {
        // Must match the three positions handled in instantiateItem and getPageTitle.
        return 3;
    }

    /**
     * A page left behind is dropped from the pager; coming back builds a new grid for it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh grid is made on every call, since destroyItem removes the old one.
        GalleryGrid grid = new GalleryGrid(this.activity);
        if (position == 0) {
            firstGrid = grid;
        }

        grid.setPadding(0, 0, 0, tabBarHeight);
        grid.setCompensatePaddingForLayoutChooserPanelHeight(true);
        GalleryAdapter adapter;
        // Valid positions are 0 to 2; any other throws. The titles in getPageTitle must follow the
        // same order.
        switch (position) {
            case 0:
                adapter = galleries.chooserAdapter;
                break;
            case 1:
                adapter = galleries.facesAdapter;
                break;
            case 2:
                adapter = galleries.selectedAdapter;
                break;
            default:
                throw new IllegalStateException("Invalid page index");
        }

        GalleryGridLayoutManager layoutManager = new GalleryGridLayoutManager();
        // The span lookup gets the same adapter as the grid, so span sizes are computed from that
        // page's own items.
        layoutManager.mSpanSizeLookup = new GalleryGridSpanSizeLookup(adapter);
        grid.setLayoutManager(layoutManager);
        grid.setAdapter(adapter);
        // The page must be in the container before it is returned as its key.
        container.addView(grid);
        return grid;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return resources.getString(R.string.tab_all);
            case 1:
                return resources.getString(R.string.tab_faces);
            case 2:
                return resources.getString(R.string.tab_recents);
            default:
                throw new IllegalStateException("Out of Bounds");
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(AlbumEvent event) {
        if (this.firstGrid != null) {
            this.firstGrid.scrollToPosition(0);
        }
    }

    @com.squareup.otto.Subscribe
    public void onEvent(OpenEditorEvent event) {
        if (this.firstGrid == null) {
            return;
        }
        // getSelections copies values in insertion order, so index 0 is the earliest item that is
        // still selected.
        List selections = this.selectionManager.getSelections();
        if (!selections.isEmpty()) {
            GalleryAdapter adapter = (GalleryAdapter)this.firstGrid.getAdapter();
            String id = ((GalleryItem)selections.get(0)).key;
            // Linear search of the first grid's adapter for that key; for example, a match at the
            // fourth entry gives 3, and no match leaves i at -1, which is passed on to
            // highlightPosition as is.
            int i = 0;
            while (true) {
                if (i >= adapter.items.size) {
                    i = -1;
                    break;
                }
                ListItem listItem = adapter.items.get(i);
                Object item = listItem.item;
                // Entries whose payload is not a GalleryItem are skipped and never match.
                if ((item instanceof GalleryItem) && id.equals(((GalleryItem)listItem.item).key)) {
                    break;
                }
                i++;
            }
            this.firstGrid.highlightPosition(i);
        }
    }

    @Override
    public Context getContext() {
        return this.activity;
    }
}
