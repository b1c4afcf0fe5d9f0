/*
 * Singleton marker; the private constructor leaves INSTANCE as its only instance.
 */
package unnamed;

final class NoneValue extends Marker {

  public static final NoneValue INSTANCE = new NoneValue();

  private NoneValue() {
  }

  @Override public String toString() {
    return Strings.Decoder.get(11934);
  }
}
