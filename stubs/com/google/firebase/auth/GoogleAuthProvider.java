// Stand-in for Firebase Auth's GoogleAuthProvider (com.google.firebase.auth).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        // The access token is ignored, while Google's credential keeps it.
        return new AuthCredential(idToken);
    }
}
