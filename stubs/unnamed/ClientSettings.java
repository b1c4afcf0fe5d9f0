// Stands in for the client settings (renamed Play-services copy), with only what its callers use.
package unnamed;

import java.util.Set;

/** The scopes a client asks for, its sign-in options and its session id. */
public final class ClientSettings {
    private final Set scopes;
    private final Object options;
    private Integer sessionId;

    public ClientSettings() {
        this(null, null);
    }

    public ClientSettings(Set scopes, Object options) {
        this.scopes = scopes;
        this.options = options;
    }

    public Set getScopes() {
        return scopes;
    }

    public Object getOptions() {
        return options;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }
}
