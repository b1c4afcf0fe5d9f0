/*
 * Encodes one step of the Data Matrix ASCII mode (mode 0) for each call. A run of digits becomes
 * one codeword per pair. A mode change emits a latch codeword and switches the context's state.
 * Any other character is written as an extended pair or as its value plus one. Each call advances
 * context.position by the characters it consumed, except a latch, which consumes nothing, so the
 * next encoder starts on the same character.
 */
package com.huawei.hms.scankit.barcode;

final class AsciiEncoder implements SegmentEncoder {
    public int getMode() {
        return 0;
    }

    @Override
    public void encode(EncoderContext context) {
        // Two digits fit in one codeword, so this branch is taken before any mode switch is
        // considered.
        if (DataMatrixHighLevelEncoder.countDigits(context.getInput(),
                context.position) >= 2) {
            context.appendChar(encodeDigitPair(
                    context.getInput().charAt(context.position),
                    context.getInput().charAt(context.position + 1)));
            context.position += 2;
        } else {
            char currentChar = context.currentChar();
            int newMode = DataMatrixHighLevelEncoder.selectMode(context.getInput(),
                    context.position, getMode());
            if (newMode != getMode()) {
                // Latch codewords are 230 for mode 1, 239 for mode 2, 238 for mode 3, 240 for mode
                // 4 and 231 for mode 5, and position is left unchanged.
                switch (newMode) {
                    case 1:
                        context.appendChar('\u00e6');
                        context.setState(1);
                        break;
                    case 2:
                        context.appendChar('\u00ef');
                        context.setState(2);
                        break;
                    case 3:
                        context.appendChar('\u00ee');
                        context.setState(3);
                        break;
                    case 4:
                        context.appendChar('\u00f0');
                        context.setState(4);
                        break;
                    case 5:
                        context.appendChar('\u00e7');
                        context.setState(5);
                        break;
                    default:
                        throw new IllegalStateException(
                                iaq.L.a(1426)
                                        + newMode);
                }
            } else if (DataMatrixHighLevelEncoder.isExtended(currentChar)) {
                // Characters the helper reports as extended take two codewords: 235, then the
                // value less 127, so 200 gives 235 and 73.
                context.appendChar('\u00eb');
                currentChar -= 127;
                context.appendChar(currentChar);
                context.position++;
            } else {
                // Plain characters are shifted up by one, so 'A' (65) is written as 66.
                context.appendChar((char) (currentChar + 1));
                context.position++;
            }
        }
    }

    // two digits share one codeword, offset by 130
    private static char encodeDigitPair(char firstDigit, char secondDigit) {
        // Both characters must be digits, otherwise an IllegalArgumentException is thrown; for
        // example '4' and '2' give 4*10+2+130 = 172.
        if (!DataMatrixHighLevelEncoder.isDigit(firstDigit)
                || !DataMatrixHighLevelEncoder.isDigit(secondDigit)) {
            throw new IllegalArgumentException(
                    iaq.L.a(1425)
                            + firstDigit + secondDigit);
        }
        return (char) ((((firstDigit - 48) * 10)
                + (secondDigit - 48)) + 130);
    }
}
