/*
 * Base holder that remembers the listing it shows; subclasses override setItem and clear to bind
 * and release their views after calling super.
 */
package com.dalnera.layout.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GalleryViewHolder extends RecyclerView.ViewHolder {
   protected ListItem item;

   public GalleryViewHolder(View itemView) {
      super(itemView);
   }

   public void setItem(ListItem item) {
      this.item = item;
   }

   public void clear() {
      this.item = null;
   }
}
