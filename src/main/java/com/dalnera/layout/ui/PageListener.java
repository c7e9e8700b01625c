package com.dalnera.layout.ui;

/**
 * Told by PagedLinearLayout how its pages move.
 */
public interface PageListener {
  /** The current page and the fraction of a page moved since the scroll last rested. */
  void onPageScrolled(int position, float offset);

  /** Called after each layout with the number of visible pages. */
  void onPageCountChanged(int pageCount);

  /** Paged mode was turned on or off. */
  void onScrollEnabledChanged(boolean enabled);
}
