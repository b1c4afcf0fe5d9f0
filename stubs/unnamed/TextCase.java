// Stands in for the ASCII case helper of the media player library's copy (renamed): lowers
// A-Z only.
package unnamed;

public final class TextCase {
    private TextCase() {
    }

    public static String toLowerCase(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            out.append(c >= 'A' && c <= 'Z' ? (char) (c + 32) : c);
        }
        return out.toString();
    }
}
