package unnamed;

import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;

import java.util.ArrayList;

/** Provides methods to convert Spanned objects to bundles and back. */
/* package */ abstract class SpanBundler {

  /**
   * applySpans reads these same keys, so both directions must stay in step.
   */
  private static final String KEY_START = BundleKeys.keyOf(0);
  private static final String KEY_END = BundleKeys.keyOf(1);
  private static final String KEY_FLAGS = BundleKeys.keyOf(2);
  private static final String KEY_TYPE = BundleKeys.keyOf(3);
  private static final String KEY_EXTRA = BundleKeys.keyOf(4);

  // Span types.
  private static final int TYPE_ANNOTATION = 1;
  /**
   * Type values are stored in the bundles and mapped back by applySpans, so each must stay unique.
   */
  private static final int TYPE_EMPHASIS = 2;
  private static final int TYPE_MARKER = 3;

  /** Converts a {@link Spanned} object to a list of bundles. */
  public static ArrayList toBundles(Spanned spanned) {
    ArrayList bundles = new ArrayList<>();
    int spannedLength = spanned.length();

    // Output lists annotations, then emphasis, then markers. Spans of any other class are left
    // out.
    for (AnnotationSpan span : spanned.getSpans(0, spannedLength, AnnotationSpan.class)) {
      bundles.add(spanToBundle(spanned, span, TYPE_ANNOTATION, span.toBundle()));
    }

    for (EmphasisSpan span : spanned.getSpans(0, spanned.length(), EmphasisSpan.class)) {
      bundles.add(spanToBundle(spanned, span, TYPE_EMPHASIS, span.toBundle()));
    }

    for (MarkerSpan span : spanned.getSpans(0, spanned.length(), MarkerSpan.class)) {
      // Markers carry no extra, so their bundles have no KEY_EXTRA entry.
      bundles.add(spanToBundle(spanned, span, TYPE_MARKER, null));
    }

    return bundles;
  }

  /** Converts a span to a bundle. */
  private static Bundle spanToBundle(
          Spanned spanned, Object span, int spanType, Bundle extra) {
    Bundle bundle = new Bundle();

    bundle.putInt(KEY_START, spanned.getSpanStart(span));
    bundle.putInt(KEY_END, spanned.getSpanEnd(span));
    bundle.putInt(KEY_FLAGS, spanned.getSpanFlags(span));
    bundle.putInt(KEY_TYPE, spanType);

    if (extra != null) {
      bundle.putBundle(KEY_EXTRA, extra);
    }

    return bundle;
  }

  /**
   * Applies spans to a spannable, described by a bundle.
   *
   * @param bundle The bundle description.
   * @param spannable The spannable to be modified.
   */
  public static void applySpans(Bundle bundle, Spannable spannable) {
    // A missing start, end or flags value reads as 0.
    int start = bundle.getInt(KEY_START);
    int end = bundle.getInt(KEY_END);
    int flags = bundle.getInt(KEY_FLAGS);
    // A missing type reads as -1 and falls to the default case, so the bundle is ignored.
    int spanType = bundle.getInt(KEY_TYPE, -1);
    Bundle extra = bundle.getBundle(KEY_EXTRA);

    switch (spanType) {
      case TYPE_MARKER:
        spannable.setSpan(new MarkerSpan(), start, end, flags);
        break;
      case TYPE_ANNOTATION:
        // Annotation and emphasis bundles must carry extra, or the null check fails.
        spannable.setSpan(AnnotationSpan.fromBundle(NullChecks.checkNotNull(extra)), start, end, flags);
        break;
      case TYPE_EMPHASIS:
        spannable.setSpan(EmphasisSpan.fromBundle(NullChecks.checkNotNull(extra)), start, end, flags);
        break;
      default:
        // Unknown type. Ignore.
    }
  }

}
