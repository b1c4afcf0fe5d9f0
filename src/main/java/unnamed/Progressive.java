/*
 * Describes a source with a byte total and a replaceable JO source; it reports not seekable unless
 * overridden.
 */
package unnamed;

public interface Progressive {

  long getTotalBytes();

  JO getSource();

  void setSource(JO source);

  default boolean isSeekable() {
    return false;
  }
}
