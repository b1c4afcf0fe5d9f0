/*
 * Adapts a Comparator into an Ordering by passing compare, equals, hashCode and toString through
 * to it.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;

/**
 * An ordering that uses a {@link Comparator} to order values.
 */

final class ComparatorOrdering extends Ordering implements Serializable {
  final Comparator comparator;

  ComparatorOrdering(Comparator comparator) {
    this.comparator = Checks.checkNotNull(comparator);
  }

  @Override
  public int compare(Object a, Object b) {
    // Results, including any exception, come straight from the wrapped comparator.
    return comparator.compare(a, b);
  }

  /**
   * Two instances are equal when their comparators are equal, which keeps this consistent with
   * hashCode.
   */
  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof ComparatorOrdering) {
      ComparatorOrdering that = (ComparatorOrdering) object;
      return this.comparator.equals(that.comparator);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return comparator.hashCode();
  }

  @Override
  public String toString() {
    return comparator.toString();
  }
}
