/*
 * Gives every photo cell right spacing, and bottom spacing to cells outside the last partial row,
 * skipping the adapter's leading entries. The span is fixed at 4. The holder's position is
 * recomputed by applying the pending adapter updates in order.
 */
package com.dalnera.layout.gallery;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
   private final int spacing;
   private final int spanCount;

   public GridSpacingDecoration(int spacing) {
      this.spacing = spacing;
      // Fixed at 4, so it has to match the grid's column count for the row arithmetic to hold.
      this.spanCount = 4;
   }

   @Override
   public final void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
      GalleryAdapter adapter = (GalleryAdapter)parent.getAdapter();
      int leadingEntryCount = adapter.leadingEntryCount;
      RecyclerView.ViewHolder viewHolder = RecyclerView.getChildViewHolderInt(view);
      int adapterPosition;
      if (viewHolder != null && viewHolder.mOwnerRecyclerView != null) {
         RecyclerView recyclerView = viewHolder.mOwnerRecyclerView;
         boolean updated = (viewHolder.mFlags & 0x20c) != 0;
         // A holder with any of the masked flags set, or one not bound, gets position -1 and
         // therefore no offsets.
         if (!updated && viewHolder.isBound()) {
            // Apply the pending adapter updates to the holder's position
            android.support.v7.widget.AdapterHelper adapterHelper = recyclerView.mAdapterHelper;
            adapterPosition = viewHolder.mPosition;
            int i = 0;

            // When a is 1, a position inside [b, b+c) becomes -1 and the loop stops, e.g. position
            // 5 with b=4, c=2. A position after that range shifts down by c, so b=3, c=2 gives 3.
            loop:
            for(int count = adapterHelper.mPendingUpdates.size(); i < count; ++i) {
               android.support.v7.widget.AdapterHelper.UpdateOp update = adapterHelper.mPendingUpdates.get(i);
               switch(update.a) {
               case 0:
                  if (update.b <= adapterPosition) {
                     adapterPosition += update.c;
                  }
                  break;
               case 1:
                  if (update.b <= adapterPosition) {
                     if (update.b + update.c > adapterPosition) {
                        adapterPosition = -1;
                        break loop;
                     }

                     adapterPosition -= update.c;
                  }
                  break;
               // Position b is moved to c; other positions first shift down if they sit after b,
               // then shift up if they sit at or after c.
               case 3:
                  if (update.b == adapterPosition) {
                     adapterPosition = update.c;
                  } else {
                     if (update.b < adapterPosition) {
                        --adapterPosition;
                     }

                     if (update.c <= adapterPosition) {
                        ++adapterPosition;
                     }
                  }
               }
            }
         } else {
            adapterPosition = -1;
         }
      } else {
         adapterPosition = -1;
      }

      // The last incomplete row gets no bottom spacing
      adapterPosition -= leadingEntryCount;
      int itemCount = adapter.items.size;
      int completeRowPhotoCount = itemCount - leadingEntryCount - (itemCount - leadingEntryCount) % spanCount;
      // Leading entries go negative after the subtraction and, like -1 positions, get no offsets
      // at all.
      if (adapterPosition >= 0) {
         if (adapterPosition < completeRowPhotoCount) {
            outRect.bottom = spacing;
         }

         outRect.right = spacing;
      }
   }
}
