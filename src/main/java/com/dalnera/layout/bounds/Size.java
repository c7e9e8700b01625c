/*
 * Immutable width and height pair with value equality; it prints as widthxheight, for example
 * 640x480.
 */
package com.dalnera.layout.bounds;

public final class Size {
    public final int height;
    public final int width;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof Size) {
            Size size = (Size) object;
            // Two sizes are equal only when both width and height match, which keeps equals
            // consistent with hashCode.
            if (this.width == size.width && this.height == size.height) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }

    @Override
    public final int hashCode() {
        // Rotates width by 16 bits and XORs in height, so swapped dimensions usually hash
        // differently. For example, width 1 and height 2 give 65536 ^ 2 = 65538, while width 2 and
        // height 1 give 131073.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }
}
