// Stands in for the app SDK's configuration kinds (renamed copy).
package unnamed;

/** Which of the four kinds of configuration an SDK config is. */
public enum ConfigType {
    FIRST,
    SECOND,
    THIRD,
    FOURTH
}
