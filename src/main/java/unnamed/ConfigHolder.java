package unnamed;

final class ConfigHolder {
    public static final ConfigHolder INSTANCE;

    private ConfigHolder() {
    }

    static {
        INSTANCE = new ConfigHolder();
    }

    /**
     * Builds a new ConfigValue on every call; INSTANCE itself holds no state.
     */
    public static final ConfigValue create() {
        return new ConfigValue(2, 0, 21);
    }
}
