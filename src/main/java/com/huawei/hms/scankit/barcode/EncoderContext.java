/*
 * Holds the state that the encoders share while one string is encoded: the converted input, a read
 * position that the encoders move themselves, the output they append to, the current mode state
 * and the chosen symbol info. An encoder reads currentChar at position, advances or rewinds
 * position, appends to the output, and calls updateSymbolInfo with an output length to get a
 * symbol of at least that capacity. The shape hint and size limits must be set before that lookup.
 * setOffset hides trailing input from hasMore and remaining.
 */
package com.huawei.hms.scankit.barcode;

import java.nio.charset.StandardCharsets;

/**
 * Tracks conversion of an ISO-8859-1 input into output, with a read position and the
 * symbol info (a symbol size) fitted to the output.
 */
final class EncoderContext {
    /**
     * Null until the first updateSymbolInfo call and again after resetSymbolInfo.
     */
    private DataMatrixSymbolInfo symbolInfo;
    /**
     * Index of the next input character. Encoders change it directly, including moving it back to
     * hand characters to another mode.
     */
    int position;
    private Dimension minSize;
    private Dimension maxSize;
    private int state;

    /**
     * Only lookups made after this call are affected; symbol info that is already chosen is kept.
     */
    public void setSymbolShape(DataMatrixShapeHint shapeHint) {
        this.shapeHint = shapeHint;
    }

    public StringBuilder getOutput() {
        return this.output;
    }

    /**
     * charAt throws StringIndexOutOfBoundsException once position reaches the end, so callers
     * check hasMore first.
     */
    public char currentChar() {
        return this.input.charAt(this.position);
    }

    /**
     * Both limits go into every later symbol lookup.
     */
    public void setSizeConstraints(Dimension minSize, Dimension maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    public void setState(int i) {
        this.state = i;
    }

    /**
     * Only replaces the symbol info when it is absent or too small. Capacity never shrinks except
     * through resetSymbolInfo.
     */
    public void updateSymbolInfo(int i) {
        if (this.symbolInfo == null || i > this.symbolInfo.getCapacity()) {
            // Example: with a capacity of 8 already held, asking for 8 keeps the current info,
            // while asking for 9 looks it up again.
            this.symbolInfo = DataMatrixSymbolInfo.lookup(i, this.shapeHint, this.minSize, this.maxSize, true);
        }
    }

    private final StringBuilder output;
    private DataMatrixShapeHint shapeHint;
    private final String input;
    /**
     * Number of trailing input characters that hasMore and remaining ignore; 0 unless set.
     */
    private int offset;

    public void setOffset(int i) {
        this.offset = i;
    }

    public void appendString(String str) {
        this.output.append(str);
    }

    public void appendChar(char c) {
        this.output.append(c);
    }

    public int getLength() {
        return this.output.length();
    }

    /**
     * getBytes turns unmappable characters into '?'. A '?' that was not in the input therefore
     * signals an unsupported character.
     */
    EncoderContext(String str) {
        // Each byte is widened with & 255, so characters 128 to 255 stay positive instead of
        // becoming negative through sign extension.
        byte[] bytes = str.getBytes(StandardCharsets.ISO_8859_1);
        int length = bytes.length;
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = (char) (bytes[i] & 255);
            if (c == '?' && str.charAt(i) != '?') {
                throw new IllegalArgumentException(StringTable.Lookup.get(12170));
            }
            sb.append(c);
        }
        this.input = sb.toString();
        // No shape restriction applies until setSymbolShape is called.
        this.shapeHint = DataMatrixShapeHint.FORCE_NONE;
        this.output = new StringBuilder(str.length());
        // -1 means no state, and clearState restores it.
        this.state = -1;
    }

    /**
     * offset shortens the readable input from the end. position must stay below this count.
     */
    private int remainingCount() {
        return this.input.length() - this.offset;
    }

    public String getInput() {
        return this.input;
    }

    public int getState() {
        return this.state;
    }

    public int remaining() {
        // Example: 10 input characters, offset 2 and position 5 leave 3.
        return remainingCount() - this.position;
    }

    public DataMatrixSymbolInfo getSymbolInfo() {
        return this.symbolInfo;
    }

    public boolean hasMore() {
        return this.position < remainingCount();
    }

    public void clearState() {
        this.state = -1;
    }

    public void resetSymbolInfo() {
        this.symbolInfo = null;
    }

    public void updateSymbolInfo() {
        // Sizes the symbol for the output written so far.
        updateSymbolInfo(getLength());
    }
}
