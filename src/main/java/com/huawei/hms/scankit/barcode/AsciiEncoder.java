package com.huawei.hms.scankit.barcode;

/**
 * Mode 0 encoder. Each call consumes two digits, one character, or nothing when it only emits a
 * latch to another mode.
 */
final class AsciiEncoder implements SegmentEncoder {
    public int getMode() {
        return 0;
    }

    @Override
    public void encode(DecodeState decodeState) {
        // Two digits become one codeword, so "42" gives 42 + 130 = 172.
        if (TextEncoder2.countDigits(decodeState.getInput(),
                decodeState.position) >= 2) {
            decodeState.appendChar(encodeDigitPair(
                    decodeState.getInput().charAt(decodeState.position),
                    decodeState.getInput().charAt(decodeState.position + 1)));
            decodeState.position += 2;
        } else {
            char currentChar = decodeState.currentChar();
            int newMode = TextEncoder2.selectMode(decodeState.getInput(),
                    decodeState.position, getMode());
            // A latch only appends its codeword and changes state. The position is not advanced,
            // so the next encoder starts on the same character.
            if (newMode != getMode()) {
                switch (newMode) {
                    case 1:
                        decodeState.appendChar('\u00e6');
                        decodeState.setState(1);
                        break;
                    case 2:
                        decodeState.appendChar('\u00ef');
                        decodeState.setState(2);
                        break;
                    case 3:
                        decodeState.appendChar('\u00ee');
                        decodeState.setState(3);
                        break;
                    case 4:
                        decodeState.appendChar('\u00f0');
                        decodeState.setState(4);
                        break;
                    case 5:
                        decodeState.appendChar('\u00e7');
                        decodeState.setState(5);
                        break;
                    default:
                        throw new IllegalStateException(
                                iaq.L.a(1426)
                                        + newMode);
                }
            } else if (TextEncoder2.isExtended(currentChar)) {
                decodeState.appendChar('\u00eb');
                // For example, 200 is sent as the marker followed by 73.
                currentChar -= 127;
                decodeState.appendChar(currentChar);
                decodeState.position++;
            } else {
                // Plain characters are sent as value + 1, so 'A' (65) gives 66.
                decodeState.appendChar((char) (currentChar + 1));
                decodeState.position++;
            }
        }
    }

    // two digits share one codeword, offset by 130
    private static char encodeDigitPair(char firstDigit, char secondDigit) {
        if (!TextEncoder2.isDigit(firstDigit)
                || !TextEncoder2.isDigit(secondDigit)) {
            throw new IllegalArgumentException(
                    iaq.L.a(1425)
                            + firstDigit + secondDigit);
        }
        // Results range from 130 ("00") to 229 ("99").
        return (char) ((((firstDigit - 48) * 10)
                + (secondDigit - 48)) + 130);
    }
}
