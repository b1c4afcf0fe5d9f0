// Stands in for the image-pipeline library's tri-state value (renamed copy): yes, no or unset.
package unnamed;

public enum TriStateFlag {
    YES, NO, UNSET;

    public static TriStateFlag fromBoolean(boolean value) {
        return value ? YES : NO;
    }

    public boolean isSet() {
        return this != UNSET;
    }

    public boolean asBoolean() {
        StateChecks.checkState(isSet());
        return this == YES;
    }
}
