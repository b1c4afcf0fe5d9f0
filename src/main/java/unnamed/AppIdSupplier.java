/*
 * Lazily created singleton Supplier whose get reads the app id from the manifest meta-data of the
 * app context, looking it up again on every call.
 */
package unnamed;

public final class AppIdSupplier implements Supplier {

    private abstract static class Holder {

        private static final AppIdSupplier INSTANCE = new AppIdSupplier();

    }

    public static AppIdSupplier getInstance() {
        return Holder.INSTANCE;

    }

    public static String getAppId() {
        return (String) ManifestMetaData.getValue(AppInfo.getContext(), Strings.StringLookup.lookup(13266));
    }

    @Override
    public String get() {
        return getAppId();

    }
}
