package com.dalnera.layout.layout;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class RectLayout {
  LayoutConfig config;
  final List<RectF> rects = new ArrayList<RectF>();
  public final boolean fromCopy;

  /**
   * Constructs a compatible RectLayout instance from a list of layout rects and source
   * layout template. This assumes that sourceLayout is compatible with srcRects, i.e.
   * that one was copied from the other.
   */
  public RectLayout(RectLayout sourceLayout, List<RectF> srcRects) {
    // The rect count must equal the cell count of sourceLayout's config, or a RuntimeException is
    // thrown. The given RectF objects are kept, not copied.
    if (srcRects.size() != LayoutTemplates.placeCells(sourceLayout.config).size()) {
      throw new RuntimeException(
            "Source layout config is incompatible with rect list, size mismatch.");
    }
    config = sourceLayout.config;
    rects.clear();
    rects.addAll(srcRects);
    fromCopy = true;
  }

  public RectLayout(LayoutConfig config) {
    this.config = config;
    computeRects();
    fromCopy = false;
  }
  
  private void computeRects() {
    rects.clear();
    for (Rect r : LayoutTemplates.placeCells(this.config)) {
      // Grid units become fractions: dimensions {3, 3} and a cell from 1 to 2 give 0.333 to 0.667.
      // The casts avoid integer division.
      final RectF rf = new RectF(
        (float) r.left / config.dimensions[0],
        (float) r.top / config.dimensions[1],
        (float) r.right / config.dimensions[0],
        (float) r.bottom / config.dimensions[1]);
      rects.add(rf);
    }
  }
}
