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
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.currentChar();
            context.position++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                writeTriplet(context, buffer);
                if (DataMatrixHighLevelEncoder.selectMode(context.getInput(), context.position, getMode()) != getMode()) {
                    // Back to mode 0, which latches to the next mode.
                    context.setState(0);
                    break;
                }
            }
        }
        finish(context, buffer);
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
            DataMatrixHighLevelEncoder.throwIllegalCharacter(c);
        }
        return 1;
    }

    /** Gives the unpacked tail back to the input and unlatches unless the symbol is exactly full. */
    private static void finish(EncoderContext context, StringBuilder buffer) {
        context.updateSymbolInfo();
        int available = context.getSymbolInfo().getCapacity() - context.getLength();
        context.position -= buffer.length();
        int remaining = context.remaining();
        if (remaining > 1 || available > 1 || remaining != available) {
            context.appendChar((char) 254);
        }
        if (context.getState() < 0) {
            context.setState(0);
        }
    }
}
