package com.huawei.hms.scankit.barcode;

/**
 * Mode 3, the X12 encodation: CR, '*', '>', space, digits and upper-case letters, three to a
 * pair of codewords. Any other character is rejected.
 */
final class X12Encoder extends C40Encoder {
    @Override
    public int getMode() {
        return 3;
    }

    @Override
    public void encode(DecodeState decodeState) {
        StringBuilder buffer = new StringBuilder();
        while (decodeState.hasMore()) {
            char c = decodeState.currentChar();
            decodeState.position++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                writeTriplet(decodeState, buffer);
                if (TextEncoder2.selectMode(decodeState.getInput(), decodeState.position, getMode()) != getMode()) {
                    // Back to mode 0, which latches to the next mode.
                    decodeState.setState(0);
                    break;
                }
            }
        }
        finish(decodeState, buffer);
    }

    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == '\r') {
            sb.append('\u0000');
        } else if (c == '*') {
            sb.append('\u0001');
        } else if (c == '>') {
            sb.append('\u0002');
        } else if (c == ' ') {
            sb.append('\u0003');
        } else if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) (c - 65 + 14));
        } else {
            TextEncoder2.checkChar(c);
        }
        return 1;
    }

    /** Gives the unpacked tail back to the input and unlatches unless the symbol is exactly full. */
    private static void finish(DecodeState decodeState, StringBuilder buffer) {
        decodeState.ensureLookaheadAtPosition();
        int available = decodeState.getLookahead().getCapacity() - decodeState.getLength();
        decodeState.position -= buffer.length();
        int remaining = decodeState.remaining();
        if (remaining > 1 || available > 1 || remaining != available) {
            decodeState.appendChar((char) 254);
        }
        if (decodeState.getState() < 0) {
            decodeState.setState(0);
        }
    }
}
