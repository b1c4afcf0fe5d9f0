/*
 * Singleton two-argument function that builds a LinkedEntry from a long and a following entry by
 * delegating to CacheDefaults.newEntryPublic; invoke unboxes the first argument as a Number and
 * casts the second.
 */
package unnamed;

final class EntryFactoryRef extends FunctionRefBase implements BinaryFunction {
    public static final EntryFactoryRef INSTANCE = new EntryFactoryRef();

    EntryFactoryRef() {
        super(2, CacheDefaults.class, StringDecoder.INSTANCE.decode(24195), StringDecoder.INSTANCE.decode(24194), 1);
    }

    public final LinkedEntry createEntry(long hash, LinkedEntry next) {
        return CacheDefaults.newEntryPublic(hash, next);
    }

    @Override
    public Object invoke(final Object p1, final Object p2) {
        return this.createEntry(((Number) p1).longValue(), (LinkedEntry) p2);
    }
}
