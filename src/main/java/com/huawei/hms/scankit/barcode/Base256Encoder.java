package com.huawei.hms.scankit.barcode;

final class Base256Encoder implements SegmentEncoder {
    public int getMode() {
        return 5;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        buffer.append('\u0000');
        while (true) {
            if (!context.hasMore()) {
                break;
            }
            buffer.append(context.currentChar());
            context.position++;
            if (DataMatrixHighLevelEncoder.selectMode(context.getInput(),
                    context.position, getMode()) != getMode()) {
                context.setState(0);
                break;
            }
        }

        int count = (buffer.length() - 1)
                + context.getLength()
                + 1;

        context.updateSymbolInfo(count);
        int remaining = context.getSymbolInfo().getCapacity() - count;

        boolean flag;

        if (context.hasMore() || remaining > 0) {
            flag = true;
        } else {
            flag = false;
        }
        // length prefix in the first slot; longer data takes two
        if (flag) {
            int total = buffer.length() - 1;
            if (total <= 249) {
                buffer.setCharAt(0, (char) total);
            } else if (total <= 1555) {
                buffer.setCharAt(0, (char) ((total / 250) + 249));
                buffer.insert(1, (char) (total % 250));
            } else {
                throw new IllegalStateException(
                        iaq.L.a(7397)
                                + total);
            }
        }
        int len = buffer.length();

        for (int i = 0; i < len; i++) {

            char c = buffer.charAt(i);
            char encodedChar = shiftChar(c, context.getLength() + 1);
            context.appendChar(encodedChar);
        }
    }

    private static char shiftChar(char value, int counterValue) {
        int value2 = value;
        int shiftVal = (149 * counterValue % 255) + 1;
        int shiftedValue = value2 + shiftVal;
        if (shiftedValue <= 255) {
            return (char) shiftedValue;
        }
        return (char) (shiftedValue - 256);
    }
}
