package unnamed;

/**
 * Adds no members beyond Property.
 */
public interface QueryBinding extends Property {

}
