/*
 * Holds shared constants and small bit-packing helpers for a linked-entry structure: two integer
 * tunables read through SystemProps, sixteen named Marker singletons, a shared empty LinkedEntry,
 * and a function object that builds entries. Public wrappers expose private helpers that widen int
 * expiry values to long ticks, add a flag bit and a count into the top bits of a long, and create
 * an entry that takes its owner from the entry it links to. tryDispose asks a Resumable to resume
 * for a key and completes the resume when a token comes back.
 */
package unnamed;

public abstract class CacheDefaults {
    /**
     * The literals 32 and 10000 are passed to SystemProps.intProperty with the decoded property
     * names; how the other arguments shape the result is decided inside that method.
     */
    public static final int defaultBucketSize = SystemProps.intProperty(StringDecoder.INSTANCE.decode(21850), 32, 0, 0, 12, (Object)null);
    private static final int maxBucketSize = SystemProps.intProperty(StringDecoder.INSTANCE.decode(21851), 10000, 0, 0, 12, (Object)null);
    public static final Marker keyD = new Marker(StringDecoder.INSTANCE.decode(21852));
    private static final Marker keyE = new Marker(StringDecoder.INSTANCE.decode(21853));
    private static final Marker keyF = new Marker(StringDecoder.INSTANCE.decode(21854));
    private static final Marker keyG = new Marker(StringDecoder.INSTANCE.decode(21855));
    private static final Marker keyH = new Marker(StringDecoder.INSTANCE.decode(21856));
    private static final Marker keyI = new Marker(StringDecoder.INSTANCE.decode(21857));
    private static final Marker keyJ = new Marker(StringDecoder.INSTANCE.decode(21858));
    private static final Marker keyK = new Marker(StringDecoder.INSTANCE.decode(21859));
    private static final Marker keyL = new Marker(StringDecoder.INSTANCE.decode(21860));
    private static final Marker keyM = new Marker(StringDecoder.INSTANCE.decode(21861));
    private static final Marker keyN = new Marker(StringDecoder.INSTANCE.decode(21862));
    private static final Marker keyO = new Marker(StringDecoder.INSTANCE.decode(21863));
    private static final Marker keyP = new Marker(StringDecoder.INSTANCE.decode(21864));
    private static final Marker keyQ = new Marker(StringDecoder.INSTANCE.decode(21865));
    private static final Marker keyR = new Marker(StringDecoder.INSTANCE.decode(21866));
    private static final Marker keyS = new Marker(StringDecoder.INSTANCE.decode(21867));
    /**
     * Entry with id -1 and no successor or owner; getEmptyEntry hands out this one shared
     * instance.
     */
    private static final LinkedEntry EMPTY_ENTRY = new LinkedEntry(-1L, (LinkedEntry)null, (Object)null, 0);

    public static final int getMaxBucketSize() {
        return maxBucketSize;
    }

    public static final Marker getKeyI() {
        return keyI;
    }

    public static final Marker getKeyL() {
        return keyL;
    }

    public static final Marker getKeyO() {
        return keyO;
    }

    public static final Marker getKeyP() {
        return keyP;
    }

    public static final Marker getKeyK() {
        return keyK;
    }

    public static final Marker getKeyJ() {
        return keyJ;
    }

    public static final Marker getKeyE() {
        return keyE;
    }

    public static final Marker getKeyH() {
        return keyH;
    }

    public static final Marker getKeyQ() {
        return keyQ;
    }

    public static final Marker getKeyR() {
        return keyR;
    }

    public static final Marker getKeyS() {
        return keyS;
    }

    public static final Marker getKeyF() {
        return keyF;
    }

    public static final Marker getKeyG() {
        return keyG;
    }

    public static final Marker getKeyM() {
        return keyM;
    }

    public static final Marker getKeyN() {
        return keyN;
    }

    public static final LinkedEntry getEmptyEntry() {
        return EMPTY_ENTRY;
    }

    /**
     * Returns the shared EntryFactoryRef, which builds entries through newEntryPublic.
     */
    public static final Alias getEntryType() {
        return EntryFactoryRef.INSTANCE;
    }

    public static final long expiryTicks(int expiry) {
        return toExpiryTicks(expiry);
    }

    public static final boolean disposeIfPresent(Resumable cache, Object key, Callback disposer) {
        return tryDispose(cache, key, disposer);
    }

    public static final long withFlagPublic(long value, boolean flag) {
        return withFlag(value, flag);
    }

    public static final long withCountPublic(long value, int count) {
        return withCount(value, count);
    }

    public static final LinkedEntry newEntryPublic(long ticks, LinkedEntry next) {
        return newEntry(ticks, next);
    }

    private static final long toExpiryTicks(int $this$toExpiryTicks) {
        // Zero stays zero, and Integer.MAX_VALUE maps to Long.MAX_VALUE so that extreme keeps its
        // meaning after widening; any other value, negative included, widens unchanged, e.g. 5000
        // becomes 5000L.
        return $this$toExpiryTicks == 0 ? 0L : ($this$toExpiryTicks == Integer.MAX_VALUE ? Long.MAX_VALUE : $this$toExpiryTicks);
    }

    static final boolean tryDispose(Resumable cache, Object key, Callback disposer) {
        // A non-null token means the resume went through, and completeResume is called only with
        // that token; a null token returns false and touches the cache no further.
        Object token = cache.tryResume(key, null, disposer);
        boolean disposed;
        if (token != null) {
            cache.completeResume(token);
            disposed = true;
        } else {
            disposed = false;
        }
        return disposed;
    }

    private static final long withFlag(long $this$withFlag, boolean dead) {
        // The constant equals 1L << 62; because it is added rather than or-ed, the result has bit
        // 62 set only when that bit was clear in the input, e.g. 7 becomes (1L << 62) + 7.
        return $this$withFlag + (dead ? 4611686018427387904L : 0L);
    }

    private static final long withCount(long $this$withCount, int count) {
        // Shifts the count into bits 60 and up; counts 0 to 3 stay within bits 60 and 61, below
        // the flag bit, e.g. count 2 adds 1L << 61.
        return $this$withCount + ((long)count << 60);
    }

    private static final LinkedEntry newEntry(long $this$newEntry, LinkedEntry next) {
        // next must be non-null because its owner is read here; the new entry shares that owner.
        return new LinkedEntry($this$newEntry, next, next.getOwner(), 0);
    }

    // Default-argument bridge: bit 2 of the mask drops the disposer
    static boolean tryDispose$default(Resumable cache, Object key, Callback disposer, int mask, Object unused) {
        // With mask 2 or 3 this becomes tryDispose(cache, key, null); with mask 0 or 1 the given
        // disposer is used, and the last parameter is ignored.
        return tryDispose(cache, key, (mask & 2) != 0 ? null : disposer);
    }
}
