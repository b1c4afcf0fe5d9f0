// Stands in for Guava's hash-table support helpers (renamed copy).
package unnamed;

/** Hash spreading and table sizing for the compact hash tables. */
final class HashSupport {
    private static final int MAX_TABLE_SIZE = 1 << 30;

    private HashSupport() {
    }

    static int smearedHash(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        return 0x1b873593 * Integer.rotateLeft(hash * 0xcc9e2d51, 15);
    }

    /** The smallest power of two that holds expectedEntries at the load factor (at most 2^30). */
    static int closedTableSize(int expectedEntries, double loadFactor) {
        expectedEntries = Math.max(expectedEntries, 2);
        int tableSize = Integer.highestOneBit(expectedEntries);
        if (expectedEntries > (int) (loadFactor * tableSize)) {
            tableSize <<= 1;
            return tableSize > 0 ? tableSize : MAX_TABLE_SIZE;
        }
        return tableSize;
    }
}
