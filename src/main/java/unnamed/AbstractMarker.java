/*
 * Declares an empty abstract package-private class with no members.
 */
package unnamed;

abstract class AbstractMarker {
}
