// Stands in for a stream library's bounded writer base (renamed copy), with only what its callers use.
package unnamed;

/** A writer with a size limit and a nominal write size. */
public abstract class BoundedWriter {
    protected final int limit;
    protected final int nominalWriteSize;

    protected BoundedWriter(int limit, int nominalWriteSize) {
        this.limit = limit;
        this.nominalWriteSize = nominalWriteSize;
    }
}
