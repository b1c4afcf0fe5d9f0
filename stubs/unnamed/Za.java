// Stands in for the client settings (renamed Play-services copy), with only what its callers use.
package unnamed;

import java.util.Set;

/** The scopes a client asks for, its sign-in options and its session id. */
public final class Za {
    private final Set scopes;
    private final Object options;
    private Integer sessionId;

    public Za(Set scopes, Object options) {
        this.scopes = scopes;
        this.options = options;
    }

    public Set g() {
        return scopes;
    }

    public Object h() {
        return options;
    }

    public void k(int sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getSessionId() {
        return sessionId;
    }
}
