/*
 * Low-level helpers for a compact hash table whose bucket array is a byte[], short[] or int[],
 * chosen by size. Each bucket, and the low bits of each entry's metadata int, hold a 1-based index
 * of the next entry, with 0 ending a chain. The metadata bits above the mask keep the entry's high
 * hash bits. findEntry walks a bucket's chain through this metadata, while the get, set and clear
 * helpers hide which array type is in use.
 */
package unnamed;

import com.google.common.base.Objects;

import java.util.Arrays;

abstract class HashTableHelper {

    static Object newTable(int size) {
        // Size must be a power of two from 2 to 2^30; e.g. 256 gives byte[], 4096 gives short[]
        // and 131072 gives int[].
        if (size >= 2 && size <= (1 << (Integer.SIZE - 2)) && Integer.highestOneBit(size) == size) {
            return (size <= (1 << Byte.SIZE)) ? new byte[size]
                    : (size <= (1 << Short.SIZE)) ? new short[size] : new int[size];
        }
        throw new IllegalArgumentException(StringLookup.Table.get(7552) + size);
    }

    static int clearBits(int n, int bits) {
        return n & ~bits;
    }

    static int keepBits(int n, int bits) {
        return n & bits;
    }

    static int blendBits(int a, int b, int bits) {
        return (a & ~bits) | (b & bits);
    }

    static int computeEntryCapacity(int expectedSize) {
        // Capacity is 4 × (expected + 1) below 32 and 2 × (expected + 1) otherwise, e.g. 10 gives
        // 44 and 100 gives 202.
        int tableSize = expectedSize < 32 ? 4 : 2;
        return tableSize * (expectedSize + 1);
    }

    // Unlinks the matching entry from its bucket chain and returns its index, or -1 if absent.
    static int findEntry(Object key, Object entry, int mask, Object table, int[] lastEntries, Object[] keys,
            Object[] values) {
        int rawHash = HashSupport.smearedHash(key);
        int tableIndex = rawHash & mask;
        int next = HashTableHelper.getTableEntry(table, tableIndex);

        if (next == 0) {
            return -1;
        }

        // Only the bits above the mask are compared, because the bits below it hold the next link
        // rather than hash.
        int hash = clearBits(rawHash, mask);

        int lastEntry = -1;

        do {
            int entryIndex = next - 1;
            int entryHash = lastEntries[entryIndex];

            if (clearBits(entryHash, mask) == hash && Objects.equal(key, keys[entryIndex])
                    && (values == null || Objects.equal(entry, values[entryIndex]))) {

                int newNext = keepBits(entryHash, mask);
                if (lastEntry == -1) {
                    HashTableHelper.setTableEntry(table, tableIndex, newNext);
                } else {
                    // Splices the chain by copying the removed entry's next link into the previous
                    // entry's low bits while keeping that entry's hash bits.
                    lastEntries[lastEntry] = blendBits(lastEntries[lastEntry], newNext, mask);
                }

                return entryIndex;
            }

            lastEntry = entryIndex;
            next = keepBits(entryHash, mask);
        } while (next != 0);

        return -1;
    }

    /** Clear the table. */
    static void clearTable(Object table) {
        if (table instanceof byte[]) {
            Arrays.fill((byte[]) table, (byte) 0);
        } else if (table instanceof short[]) {
            Arrays.fill((short[]) table, (short) 0);
        } else {
            Arrays.fill((int[]) table, 0);
        }
    }

    static int getTableEntry(Object table, int index) {
        if (table instanceof byte[]) {
            // Masking reads byte and short slots as unsigned, so stored links up to 255 or 65535
            // come back positive.
            return ((byte[]) table)[index] & 0xFF;
        } else if (table instanceof short[]) {
            return ((short[]) table)[index] & 0xFFFF;
        } else {
            return ((int[]) table)[index];
        }
    }

    static void setTableEntry(Object table, int index, int entry) {
        if (table instanceof byte[]) {
            ((byte[]) table)[index] = (byte) entry;
        } else if (table instanceof short[]) {
            ((short[]) table)[index] = (short) entry;
        } else {
            ((int[]) table)[index] = entry;
        }
    }

    static int hashTableSize(int sizeBefore) {
        return Math.max(4, HashSupport.closedTableSize(sizeBefore + 1, 1.0));
    }
}
