package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** An immutable map. */
public final class ImmutableMap {
	/** An empty map. */
	public static final ImmutableMap EMPTY = ImmutableMap.builder().build();

	/**
	 * build wraps this with Collections.unmodifiableMap, so getMap callers cannot change it
	 * through this reference.
	 */
	private final Map map;

	private ImmutableMap(Map map) {
		this.map = map;
	}

	/** Returns a builder to create a new immutable map. */
	public static Builder builder() {
		return new Builder();
	}

	/** Returns the unmodifiable map representing this immutable map. */
	public Map getMap() {
		return map;
	}

	/**
	 * Returns whether this object is equal to the given object.
	 *
	 * @return true if this object is equal to the given object; false otherwise
	 */
	@Override
	public boolean equals(Object o) {
		// Equality and hash code both depend only on the wrapped map's contents.
		if (!(o instanceof ImmutableMap)) {
			return false;
		}

		ImmutableMap immutableMap = (ImmutableMap) o;

		return map.equals(immutableMap.map);
	}

	/**
	 * Returns a hash code for this object.
	 *
	 * @return a hash code for this object
	 */
	@Override
	public int hashCode() {
		return map.hashCode();
	}

	/** Returns a string representation of this object. */
	@Override
	public String toString() {
		return map.toString();
	}

	/** A builder to create immutable maps. */
	public static final class Builder {
		private HashMap map = new HashMap<>();

		public Builder() {}

		/** Creates a new immutable map; a builder can only build once. */
		public ImmutableMap build() {
			// map is null only after an earlier build, so a second build on the same builder
			// throws.
			if (map == null) {
				throw new IllegalStateException(StringLookup.a(7072));
			}

			ImmutableMap immutableMap = new ImmutableMap(Collections.unmodifiableMap(map));

			// The builder drops its reference so it can no longer change the map behind the built
			// instance.
			map = null;

			return immutableMap;
		}
	}
}
