package unnamed;

import android.text.Spannable;
import android.text.style.RelativeSizeSpan;

/**
 * {@link Spannable} utility methods.
 */
public abstract class SpanUtils {
    /**
     * Applies a {@link RelativeSizeSpan} from {@code start} to {@code end}. The size change of any
     * existing {@link RelativeSizeSpan} covering the whole range is multiplied in, and existing
     * spans with the same range and flags are removed.
     */
    public static void applyRelativeSize(
            Spannable spannable,
            float sizeChange,
            int start,
            int end,
            int spanFlags) {
        // Example: an existing 1.5 span over 0..10 and a new 2.0 span over 2..5 give 3.0. A span
        // over 3..8 contributes nothing.
        float targetSizeChange = sizeChange;
        // Only spans that cover the whole range contribute to the combined size change.
        RelativeSizeSpan[] existingSpans =
                spannable.getSpans(start, end, RelativeSizeSpan.class);
        for (RelativeSizeSpan existing : existingSpans) {
            int existingStart = spannable.getSpanStart(existing);
            int existingEnd = spannable.getSpanEnd(existing);
            if (existingStart <= start && existingEnd >= end) {
                targetSizeChange *= existing.getSizeChange();
            }
            // Removal needs an exact match of start, end and flags, so a wider covering span is
            // multiplied in but kept.
            removeMatchingSpan(spannable, existing, start, end, spanFlags);
        }
        spannable.setSpan(new RelativeSizeSpan(targetSizeChange), start, end, spanFlags);
    }

    /**
     * Applies a span from {@code start} to {@code end}, first removing spans of the same class
     * that have the same range and flags.
     */
    public static void applySpan(
            Spannable spannable, Object span, int start, int end, int spanFlags) {
        // getSpans also returns spans that only overlap; only exact matches are removed.
        Object[] existingSpans = spannable.getSpans(start, end, span.getClass());
        for (Object existingSpan : existingSpans) {
            removeMatchingSpan(spannable, existingSpan, start, end, spanFlags);
        }
        spannable.setSpan(span, start, end, spanFlags);
    }

    private static void removeMatchingSpan(
            Spannable spannable, Object span, int start, int end, int spanFlags) {
        // All three must match; the same range with other flags is kept.
        if (spannable.getSpanStart(span) == start
                && spannable.getSpanEnd(span) == end
                && spannable.getSpanFlags(span) == spanFlags) {
            spannable.removeSpan(span);
        }
    }

}
