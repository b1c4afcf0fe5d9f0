package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a range of data located at a {@link Uri}.
 */
public final class DataSpec {

  /** A builder of {@link DataSpec} instances. */
  public static final class Builder {

    private Uri uri;
    private long position;
    private int httpMethod;
    private byte[] httpBody;
    private Map httpRequestHeaders;
    private long length;
    private long readPosition;
    private String key;
    private int flags;
    private Object tag;

    /**
     * Defaults are method 1, no headers and length -1 (unbounded); uri has no default and must be
     * set before build().
     */
    public Builder() {
      httpMethod = 1;
      httpRequestHeaders = Collections.emptyMap();
      length = -1L;
    }

    /**
     * Copies every field, so buildUpon().build() reproduces this spec, including position, which
     * no setter here changes.
     */
    private Builder(DataSpec dataSpec) {
      uri = dataSpec.uri;
      position = dataSpec.position;
      httpMethod = dataSpec.httpMethod;
      httpBody = dataSpec.httpBody;
      httpRequestHeaders = dataSpec.httpRequestHeaders;
      readPosition = dataSpec.readPosition;
      length = dataSpec.length;
      key = dataSpec.key;
      flags = dataSpec.flags;
      tag = dataSpec.tag;
    }

    /** Creates a {@link DataSpec} as defined by the {@link Builder}. */
    public DataSpec build() {
      // build() throws if no uri was set.
      Assertions.checkStateNotNull(uri, Strings.Decoder.get(9506));
      return new DataSpec(
              uri,
              position,
              httpMethod,
              httpBody,
              httpRequestHeaders,
              readPosition,
              length,
              key,
              flags,
              tag);
    }

    public Builder setFlags(int flags) {
      this.flags = flags;
      return this;
    }

    public Builder setHttpBody(byte[] httpBody) {
      this.httpBody = httpBody;
      return this;
    }

    public Builder setHttpMethod(int httpMethod) {
      this.httpMethod = httpMethod;
      return this;
    }

    public Builder setHttpRequestHeaders(Map httpRequestHeaders) {
      this.httpRequestHeaders = httpRequestHeaders;
      return this;
    }

    public Builder setKey(String key) {
      this.key = key;
      return this;
    }

    public Builder setLength(long length) {
      this.length = length;
      return this;
    }

    /**
     * Stores into readPosition; position keeps 0 or the value copied by buildUpon.
     */
    public Builder setPosition(long position) {
      this.readPosition = position;
      return this;
    }

    public Builder setUri(Uri uri) {
      this.uri = uri;
      return this;
    }

    public Builder setUriString(String uriString) {
      this.uri = Uri.parse(uriString);
      return this;
    }
  }

  /**
   * Only 1, 2 and 3 have names; any other value throws IllegalStateException, and so do toString
   * and describeHttpMethod.
   */
  public static String getHttpMethodName(int httpMethod) {
    switch (httpMethod) {
      case 1: return Strings.Decoder.get(13088);
      case 2: return Strings.Decoder.get(13087);
      case 3: return Strings.Decoder.get(13086);
      default:
        throw new IllegalStateException();
    }
  }

  /** The {@link Uri} being requested. */
  public final Uri uri;
  /** The HTTP method to use when requesting. */
  public final int httpMethod;

  /** The HTTP body, or null if empty. */
  public final byte[] httpBody;

  /** HTTP request headers. */
  public final Map httpRequestHeaders;
  /** Offset added to {@link #readPosition} to give {@link #absolutePosition}. */
  public final long position;
  /** The position to start reading data from. */
  public final long readPosition;
  /** The sum of {@link #position} and {@link #readPosition}. */
  public final long absolutePosition;
  /** The length of the data to be read, or -1 if unbounded. */
  public final long length;
  /** Key that identifies the data, or null. */
  public final String key;
  /** Flags that indicate various constraints on data handling. */
  public final int flags;
  /** Optional tag for custom data. */
  public final Object tag;

  static {
    // Runs once, when the class is first initialized.
    ModuleRegistry.register(Strings.Decoder.get(13085));
  }

  /**
   * Equivalent to {@link #DataSpec(Uri, long, long) new DataSpec(uri, 0, -1)}.
   *
   * @param uri {@link #uri}.
   */
  public DataSpec(Uri uri) {
    this(uri, 0, -1);
  }

  /**
   * Equivalent to {@link #DataSpec(Uri, long, long, String) DataSpec(uri, absoluteStreamPosition,
   * length, null)}.
   *
   * @param uri {@link #uri}.
   * @param absoluteStreamPosition {@link #readPosition}.
   * @param length {@link #length}.
   */
  public DataSpec(
          Uri uri,
          long absoluteStreamPosition,
          long length) {
    this(uri, absoluteStreamPosition, length, null);
  }

  /**
   * Construct a data specification.
   *
   * @param uri {@link #uri}.
   * @param absoluteStreamPosition {@link #readPosition}.
   * @param length {@link #length}.
   * @param key {@link #key}.
   */
  public DataSpec(
          Uri uri,
          long absoluteStreamPosition,
          long length,
          String key) {
    this(
            uri,
            /* position= */ 0,
            1,
            null,
            Collections.emptyMap(),
            absoluteStreamPosition,
            length,
            key,
            0,
            null);
  }

  private DataSpec(
          Uri uri,
          long position,
          int httpMethod,
          byte[] httpBody,
          Map httpRequestHeaders,
          long readPosition,
          long length,
          String key,
          int flags,
          Object tag) {
    // For example, position 100 and readPosition 50 give absolutePosition 150.
    long absolutePosition = position + readPosition;
    // Check for invalid combinations of position and length.
    Assertions.checkArgument(absolutePosition >= 0);
    Assertions.checkArgument(readPosition >= 0);
    // Zero is rejected: a length must be positive or exactly -1.
    Assertions.checkArgument(length > 0 || length == -1);
    this.uri = Assertions.checkNotNull(uri);
    this.position = position;
    this.httpMethod = httpMethod;
    // An empty body is stored as null, so readers need only a null check.
    this.httpBody = (httpBody == null || httpBody.length == 0) ? null : httpBody;
    // The headers are copied into a new map and wrapped, so later changes to the caller's map do
    // not show here.
    this.httpRequestHeaders = Collections.unmodifiableMap(new HashMap<>(httpRequestHeaders));
    this.readPosition = readPosition;
    this.absolutePosition = absolutePosition;
    this.length = length;
    this.key = key;
    this.flags = flags;
    this.tag = tag;
  }

  public Builder buildUpon() {
    return new Builder(this);
  }

  /** Returns whether a given flag is set. */
  public boolean isFlagSet(int flag) {
    // True only when every bit of flag is set, so flag 0 always gives true.
    return (this.flags & flag) == flag;
  }

  public DataSpec skip(long offset) {
    // An unbounded length stays -1; otherwise it shrinks by offset, e.g. length 100 and offset 30
    // give 70. An offset of 100 or more gives a length the constructor rejects.
    long contentLength = this.length == -1 ? -1 : this.length - offset;
    return subrange(offset, contentLength);
  }

  /**
   * Returns a new DataSpec that is a subrange of the current DataSpec.
   *
   * @param offset The offset of the data to skip from the beginning.
   * @param length The length of the sequence or -1 if the sequence has no specified length.
   * @return The subrange DataSpec.
   */
  public DataSpec subrange(long offset, long length) {
    // The same instance is returned when nothing changes; every field is final, so sharing it is
    // fine.
    if (offset == 0 && this.length == length) {
      return this;
    }
    // Only readPosition moves; position is kept, so absolutePosition moves by offset too.
    return new DataSpec(
            uri,
            position,
            httpMethod,
            httpBody,
            httpRequestHeaders,
            readPosition + offset,
            length,
            key,
            flags,
            tag);
  }

  @Override
  public String toString() {
    return Strings.Decoder.get(13089)
            + getHttpMethodName(httpMethod)
            + Strings.Decoder.get(13090)
            + uri
            + Strings.Decoder.get(13091)
            + readPosition
            + Strings.Decoder.get(13091)
            + length
            + Strings.Decoder.get(13091)
            + key
            + Strings.Decoder.get(13091)
            + flags
            + Strings.Decoder.get(13092);
  }

  public final String describeHttpMethod() {
    return getHttpMethodName(this.httpMethod);
  }
}
