/*
 * Declares an abstract subclass of AbstractWrapper that adds no members of its own.
 */
package unnamed;

abstract class BaseWrapper extends AbstractWrapper {
}
