// Stands in for the image-pipeline library's consumer status bits (renamed copy): bit 1 marks
// the last result; other bits are flags.
package unnamed;

public final class ConsumerStatus {
    private ConsumerStatus() {
    }

    public static boolean isLast(int status) {
        return (status & 1) == 1;
    }

    public static boolean isNotLast(int status) {
        return !isLast(status);
    }

    public static boolean hasFlag(int status, int flag) {
        return (status & flag) == flag;
    }
}
