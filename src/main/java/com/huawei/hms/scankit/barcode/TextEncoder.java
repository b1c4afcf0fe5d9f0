package com.huawei.hms.scankit.barcode;

/**
 * Mode 2, the Text encodation: packed like mode 1, with the lower-case letters in the basic set
 * and the upper-case letters shifted.
 */
final class TextEncoder extends C40Encoder {
    @Override
    public int getMode() {
        return 2;
    }

    @Override
    int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append('\u0003');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            sb.append((char) (c - 48 + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 97 + 14));
            return 1;
        }
        if (c < ' ') {
            sb.append('\u0000');
            sb.append(c);
            return 2;
        }
        if (c <= '/') {
            sb.append('\u0001');
            sb.append((char) (c - 33));
            return 2;
        }
        if (c <= '@') {
            sb.append('\u0001');
            sb.append((char) (c - 58 + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            sb.append('\u0001');
            sb.append((char) (c - 91 + 22));
            return 2;
        }
        if (c == '`') {
            sb.append('\u0002');
            sb.append((char) 0);
            return 2;
        }
        if (c <= 'Z') {
            sb.append('\u0002');
            sb.append((char) (c - 65 + 1));
            return 2;
        }
        if (c <= 127) {
            sb.append('\u0002');
            sb.append((char) (c - 123 + 27));
            return 2;
        }
        // Above 127: the same upper-shift pair as mode 1, then the character less 128.
        sb.append(iaq.L.a(5264));
        return 2 + encodeChar((char) (c - 128), sb);
    }
}
