// Stands in for Play services' sign-in configuration (sign-in is not rebuilt).
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class SignInConfiguration {
    private final String consumerPackageName;
    private final GoogleSignInOptions options;

    public SignInConfiguration(String consumerPackageName, GoogleSignInOptions options) {
        this.consumerPackageName = consumerPackageName;
        this.options = options;
    }

    public String getConsumerPackageName() {
        return consumerPackageName;
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }
}
