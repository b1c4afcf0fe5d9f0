// Stands in for an API definition (renamed Play-services copy), with only what its callers use.
package unnamed;

public final class Api {
    final RemoteService service;

    public Api(RemoteService service) {
        this.service = service;
    }

    public static final class ApiOptions {
        public static final ApiOptions NO_OPTIONS = new ApiOptions();

        private ApiOptions() {
        }
    }
}
