/*
 * Immutable integer rectangle checked at construction so that left is at most right and top at
 * most bottom. It converts to and from android.graphics.Rect and is compared and hashed by its
 * four edges.
 */
package unnamed;

import android.graphics.Rect;

public final class IntRect {
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public IntRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // A zero width or height is allowed, but left 10 with right 5 throws; the fields are
        // assigned first, yet the exception keeps the instance from being returned.
        if (left > right) {
            String s = Strings.StringLookup.a(8646);
            s = s + left + Strings.StringLookup.a(8647) + right;
            throw new IllegalArgumentException(s.toString());
        } else if (top > bottom) {
            String s = Strings.StringLookup.a(8644);
            s = s + top + Strings.StringLookup.a(8645) + bottom;
            throw new IllegalArgumentException(s.toString());
        }
    }

    public IntRect(Rect rect) {
        // The null check sits inside the this(...) arguments because nothing may run before that
        // call; once it passes, rect is read directly for the other three edges.
        this(
                checkedRect(rect).left,
                rect.top,
                rect.right,
                rect.bottom);
    }

    private static Rect checkedRect(Rect rect) {
        Checks.e(rect, Strings.StringLookup.a(8648));
        return rect;
    }

    public final int height() {
        return this.bottom - this.top;
    }

    public final int getLeft() {
        return this.left;
    }

    public final int getTop() {
        return this.top;
    }

    public final int width() {
        return this.right - this.left;
    }

    public final boolean isEmpty() {
        // True only when both sizes are zero, so a 0 by 10 rectangle is not empty here.
        return height() == 0 && width() == 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            Class otherClass = other != null ? other.getClass() : null;
            if (!Checks.a(IntRect.class, otherClass)) {
                return false;
            } else {
                Checks.c(other, Strings.StringLookup.a(8649));
                IntRect rect = (IntRect) other;
                // Compares the edges in the order left, top, right, bottom; the first mismatch
                // returns false.
                if (this.left != rect.left) {
                    return false;
                } else if (this.top != rect.top) {
                    return false;
                } else if (this.right != rect.right) {
                    return false;
                } else {
                    return this.bottom == rect.bottom;
                }
            }
        }
    }

    public final Rect toRect() {
        return new Rect(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public int hashCode() {
        // Combines the same four edges that equals checks, using multiplier 31, so equal
        // rectangles hash alike; int overflow wraps around.
        return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
    }

    @Override
    public String toString() {
        String simpleName = IntRect.class.getSimpleName();
        return simpleName + Strings.StringLookup.a(8650) + left + "," + top + "," + right + "," + bottom + Strings.StringLookup.a(8651);
    }
}
