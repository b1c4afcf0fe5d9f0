package com.huawei.hms.scankit.barcode;


class C40Encoder implements SegmentEncoder {
    public int getMode() {
        return 1;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.currentChar();
            context.position++;
            int lastCharSize = encodeChar(c, buffer);
            int count = (buffer.length() / 3) * 2;
            int totalLength = context.getLength() + count;
            context.updateSymbolInfo(totalLength);
            int remaining = context.getSymbolInfo().getCapacity()
                    - totalLength;
            if (!context.hasMore()) {
                // step back over characters that do not fit the remaining space
                StringBuilder backbuffer = new StringBuilder();
                if (buffer.length() % 3 == 2 && (remaining < 2 || remaining > 2)) {
                    lastCharSize =
                            backtrackOneChar(context, buffer, backbuffer, lastCharSize);
                }
                while (buffer.length() % 3 == 1 && ((lastCharSize <= 3 && remaining != 1) || lastCharSize > 3)) {
                    lastCharSize =
                            backtrackOneChar(context, buffer, backbuffer, lastCharSize);
                }
                break;
            } else if (buffer.length() % 3 == 0
                    && DataMatrixHighLevelEncoder.selectMode(context.getInput(),
                    context.position, getMode()) != getMode()) {
                context.setState(0);
                break;
            }
        }
        flushBuffer(context, buffer);
    }

    private int backtrackOneChar(EncoderContext context, StringBuilder buffer,
            StringBuilder backbuffer, int lastCharSize) {
        int l = buffer.length();
        buffer.delete(l - lastCharSize, l);
        context.position--;
        int i = encodeChar(context.currentChar(), backbuffer);
        context.resetSymbolInfo();
        return i;
    }

    void flushBuffer(EncoderContext context,
            StringBuilder buffer) {

        int count = (buffer.length() / 3) * 2;
        int rest = buffer.length() % 3;
        int totalLength = context.getLength() + count;
        context.updateSymbolInfo(totalLength);
        int remaining = context.getSymbolInfo().getCapacity()
                - totalLength;
        if (rest == 2) {
            buffer.append('\u0000');
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (context.hasMore()) {
                context.appendChar((char) 254);
            }
        } else if (remaining != 1 || rest != 1) {
            if (rest == 0) {
                while (buffer.length() >= 3) {
                    writeTriplet(context, buffer);
                }
                if (remaining > 0 || context.hasMore()) {
                    context.appendChar((char) 254);
                }
            } else {
                String message = iaq.L.a(5265);
                try {
                    throw new IllegalStateException(message);
                } catch (Exception e) {
                    Logger2.error(iaq.L.a(5266),
                            iaq.L.a(5267));
                }
            }
        } else {
            while (buffer.length() >= 3) {
                writeTriplet(context, buffer);
            }
            if (context.hasMore()) {
                context.appendChar((char) 254);
            }
            context.position--;
        }
        context.setState(0);
    }

    int encodeChar(char c, StringBuilder standardSets) {
        if (c == ' ') {
            standardSets.append('\u0003');
            return 1;
        } else if (c >= '0' && c <= '9') {
            standardSets.append((char) (c - 44));
            return 1;
        } else if (c >= 'A' && c <= 'Z') {
            standardSets.append((char) (c - 51));
            return 1;
        } else if (c >= ' ') {
            if (c >= '!' && c <= '/') {
                standardSets.append('\u0001');
                standardSets.append((char) (c - 33));
            } else if (c >= ':' && c <= '@') {
                standardSets.append('\u0001');
                standardSets.append((char) (c - 43));
            } else if (c >= '[' && c <= '_') {
                standardSets.append('\u0001');
                standardSets.append((char) (c - 69));
            } else if (c >= '`' && c <= '\u007f') {
                standardSets.append('\u0002');
                standardSets.append((char) (c - 96));
            } else {
                standardSets.append(iaq.L.a(5264));
                return 2
                        + encodeChar((char) (c - 128),
                        standardSets);
            }
            return 2;
        } else {
            standardSets.append('\u0000');
            standardSets.append(c);
            return 2;
        }
    }

    // packs three values into two codewords
    private static String packTriplet(CharSequence cs, int i) {
        int v = (cs.charAt(i) * 1600)
                + (cs.charAt(i + 1) * 40)
                + cs.charAt(i + 2) + 1;
        return new String(new char[]{(char) (v / 256), (char) (v % 256)});
    }

    static void writeTriplet(EncoderContext context,
            StringBuilder c40Buffer) {
        context.appendString(packTriplet(c40Buffer, 0));
        c40Buffer.delete(0, 3);
    }
}
