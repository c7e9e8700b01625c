// Stands in for the RecyclerView support library's default item animator.
package android.support.v7.widget;

/**
 * The app only subclasses it (GalleryItemAnimator) and hands none to a list, so no change is
 * animated and it holds no members.
 */
public class DefaultItemAnimator {
}
