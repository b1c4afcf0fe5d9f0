// Stands in for an SDK exception base (renamed copy), with only what its callers use.
package unnamed;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
