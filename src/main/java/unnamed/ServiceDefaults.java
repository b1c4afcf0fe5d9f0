/*
 * Non-instantiable holder whose static getters return fixed default option instances.
 * getSecondOption returns ServiceOptions.DEFAULT rather than the stored second field.
 */
package unnamed;

/**
 * Holds shared {@link Option} instances.
 */
public final class ServiceDefaults {

	public static final ServiceDefaults INSTANCE = new ServiceDefaults();

	private static final Option firstOption = FirstOptions.DEFAULT;

	private static final Option second = SecondOptions.DEFAULT;

	private static final Option thirdOption = ThirdOptions.DEFAULT;

	private ServiceDefaults() {}

	public static final Option getFirstOption() {
		return firstOption;
	}

	public static final Option getThirdOption() {
		return thirdOption;
	}

	public static final ServiceOption getSecondOption() {
		return ServiceOptions.DEFAULT;
	}
}
