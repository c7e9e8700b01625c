package com.dalnera.layout.gallery;

import android.support.v7.widget.bj;
import android.view.View;

/**
 * Base holder that remembers its list item; clear resets it to null.
 */
public class GalleryViewHolder extends bj {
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
