/*
 * Defines four log levels, declared in order from ERROR to VERBOSE.
 */
package unnamed;

public enum LogLevel {
    ERROR,
    WARN,
    INFO,
    VERBOSE
}
