/*
 * Exception type that only passes its message to BaseException.
 */
package unnamed;

public class ConfigException extends BaseException {
   public ConfigException(String message) {
      super(message);
   }
}
