/*
 * Records one codeword read from a row: its pixel span, its group and its code. It also holds an
 * index that starts unset and is filled in by setIndex or computeIndex. isIndexValid then checks
 * that index against the group using the rule in matchesGroup.
 */
package com.huawei.hms.scankit.barcode;

final class Codeword {
    private final int code;
    /**
     * Stays -1 until it is set, so isIndexValid is false for a new codeword.
     */
    private int index = -1;
    private final int startX;
    private final int endX;
    private final int group;

    /**
     * An index of -1 means unset. Groups cycle 0, 3, 6 by index, so index 7 has 7 % 3 = 1 and
     * needs group 3.
     */
    boolean matchesGroup(int codeIdx) {
        return codeIdx != -1 && (group == 3 * (codeIdx % 3));
    }

    int getEndX() {
        return endX;
    }

    int getGroup() {
        return group;
    }

    void setIndex(int index) {
        this.index = index;
    }

    Codeword(int startX, int endX, int group, int code) {
        this.startX = startX;
        this.endX = endX;
        this.group = group;
        this.code = code;
    }

    int getIndex() {
        return index;
    }

    int getStartX() {
        return startX;
    }

    int getCode() {
        return code;
    }

    int getWidth() {
        // A span from 10 to 27 gives a width of 17.
        return endX - startX;
    }

    /**
     * @return true if the index has been set and fits this block's group
     */
    boolean isIndexValid() {
        return matchesGroup(index);
    }

    /**
     * Derives the index from the code and the group.
     */
    void computeIndex() {
        // Example: code 65 with group 6 gives 2 * 3 + 2 = 8, and 8 % 3 = 2 matches group 6.
        index = (code / 30) * 3 + group / 3;
    }

    @Override
    public String toString() {
        return index + StringDecoder.StringLookup.decode(21531) + code;
    }
}
