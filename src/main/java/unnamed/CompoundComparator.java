/*
 * Chains a primary and a secondary comparator into one Ordering, where the secondary is consulted
 * only when the primary reports a tie.
 */
package unnamed;

import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Orders by the first comparator that does not report equality.
 */

final class CompoundComparator extends Ordering implements Serializable {
  /**
   * Order matters: index 0 decides first, and equals and hashCode depend on this order too.
   */
  final Comparator[] comparators;

  CompoundComparator(Comparator primary, Comparator secondary) {
    this.comparators = new Comparator[] {primary, secondary};
  }

  @Override
  public int compare(Object left, Object right) {
    // E.g. primary gives 0 and secondary gives -3, so the result is -3; if both give 0, the result
    // is 0.
    for (int i = 0; i < comparators.length; i++) {
      int result = comparators[i].compare(left, right);
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof CompoundComparator) {
      CompoundComparator that = (CompoundComparator) object;
      return Arrays.equals(this.comparators, that.comparators);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(comparators);
  }

  @Override
  public String toString() {
    // The array's text is placed between two table strings.
    return StringLookup.TABLE.get(9342) + Arrays.toString(comparators) + StringLookup.TABLE.get(9343);
  }
}
