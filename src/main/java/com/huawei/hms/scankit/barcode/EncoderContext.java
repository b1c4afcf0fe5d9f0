package com.huawei.hms.scankit.barcode;

import java.nio.charset.StandardCharsets;

/**
 * Tracks conversion of an ISO-8859-1 input into output, with a read position and a lookahead
 * version sized to the output.
 */
final class EncoderContext {
    private QrVersion lookahead;
    int position;
    private GridPoint primaryTable;
    private GridPoint secondaryTable;
    private int state;

    public void setMode(QrShapeMode qrShapeMode) {
        this.mode = qrShapeMode;
    }

    public StringBuilder getOutput() {
        return this.output;
    }

    public char currentChar() {
        return this.input.charAt(this.position);
    }

    public void setTables(GridPoint gridPoint, GridPoint gridPoint2) {
        this.primaryTable = gridPoint;
        this.secondaryTable = gridPoint2;
    }

    public void setState(int i) {
        this.state = i;
    }

    /**
     * Only replaces the lookahead when it is absent or too small. Capacity never shrinks except
     * through clearLookahead.
     */
    public void ensureLookahead(int i) {
        if (this.lookahead == null || i > this.lookahead.getCapacity()) {
            this.lookahead = QrVersion.findVersion(i, this.mode, this.primaryTable, this.secondaryTable, true);
        }
    }

    private final StringBuilder output;
    private QrShapeMode mode;
    private final String input;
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
        this.mode = QrShapeMode.FORCE_NONE;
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
        return remainingCount() - this.position;
    }

    public QrVersion getLookahead() {
        return this.lookahead;
    }

    public boolean hasMore() {
        return this.position < remainingCount();
    }

    public void clearState() {
        this.state = -1;
    }

    public void clearLookahead() {
        this.lookahead = null;
    }

    public void ensureLookaheadAtPosition() {
        ensureLookahead(getLength());
    }
}
