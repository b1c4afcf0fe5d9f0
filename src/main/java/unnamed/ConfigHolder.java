/*
 * Stateless singleton whose static create returns a new kotlin.KotlinVersion with the literal
 * components shown.
 */
package unnamed;

final class ConfigHolder {
    public static final ConfigHolder INSTANCE;

    private ConfigHolder() {
    }

    static {
        INSTANCE = new ConfigHolder();
    }

    public static final kotlin.KotlinVersion create() {
        return new kotlin.KotlinVersion(2, 0, 21);
    }
}
