/*
 * Key that splits its flags: bit 0 goes to the base constructor as a boolean, and the remaining
 * bits are kept for equality. equals compares name, signature, flag bits, kind, receiver and
 * owner, and for an Alias of another type defers to that alias's equals against this key's
 * resolved binding. toString prints the resolved binding when it differs from this key.
 */
package unnamed;

public abstract class QualifiedKey extends AbstractKey implements Keyed, Alias {
  private final int kind;
  private final int flagBits;

  public QualifiedKey(
          int kind, Object classObject, Class enhancedClass, String name, String qualifier, int flags) {
    super(
            classObject,
            enhancedClass,
            name,
            qualifier,
            (flags & 1) == 1);
    this.kind = kind;
    // E.g. flags 5 (binary 101) passes true for bit 0 and stores 2 here.
    flagBits = flags >> 1;
  }

  @Override
  public int getKind() {
    return kind;
  }

  @Override
  protected Binding createBinding() {
    return BindingFactory.create(this);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof QualifiedKey)) {
      if (o instanceof Alias) {
        // Lets the other alias compare itself with this key's resolved binding.
        return o.equals(resolve());
      } else {
        return false;
      }
    }
    QualifiedKey that = (QualifiedKey) o;
    return getName().equals(that.getName())
            && getSignature().equals(that.getSignature())
            && flagBits == that.flagBits
            && kind == that.kind
            && Checks.areEqual(getReceiver(), that.getReceiver())
            && Checks.areEqual(getOwner(), that.getOwner());
  }

  @Override
  public int hashCode() {
    // Hashes only owner, name and signature, which equals also compares, so equal keys hash alike.
    int result = (getOwner() == null ? 0 : getOwner().hashCode() * 31) + getName().hashCode();
    result = result * 31 + getSignature().hashCode();
    return result;
  }

  @Override
  public String toString() {
    // A key that resolves to another binding prints as that binding; only an unresolved key builds
    // text from its own name.
    Binding binding = resolve();
    if (binding != this) {
      return binding.toString();
    }
    if (Strings.Decoder.get(13852).equals(getName())) {
      return Strings.Decoder.get(13853);
    }
    return Strings.Decoder.get(13854)
            + getName()
            + Strings.Decoder.get(13855);
  }
}
