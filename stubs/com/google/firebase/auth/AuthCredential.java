// Stand-in for Firebase Auth's AuthCredential (com.google.firebase.auth): carries the id token
// made by the sign-in stand-in (com.google.android.gms.auth.api.signin.GoogleSignIn).
package com.google.firebase.auth;

public class AuthCredential {
    private final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }

    String getIdToken() {
        return idToken;
    }

    public String getProvider() {
        return GoogleAuthProvider.PROVIDER_ID;
    }
}
