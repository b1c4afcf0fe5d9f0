package unnamed;

/**
 * Adds no members beyond QW.
 */
public interface QueryBinding extends QW {

}
