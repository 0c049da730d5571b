// Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms.auth.api.signin,
// play-services-auth). Its id token is made by this stand-in and encodes the e-mail and display
// name, so the FirebaseAuth stand-in can read the account back from the credential.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import java.nio.charset.Charset;

public class GoogleSignInAccount {
    private static final String TOKEN_PREFIX = "standin-google-idtoken.";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return TOKEN_PREFIX + encode(email) + "." + encode(displayName);
    }

    /**
     * Stand-in helper, not a Google member: the account encoded in an id token from getIdToken(),
     * or null for any other string.
     */
    public static GoogleSignInAccount fromIdToken(String idToken) {
        if (idToken == null || !idToken.startsWith(TOKEN_PREFIX)) return null;
        String[] parts = idToken.substring(TOKEN_PREFIX.length()).split("\\.", -1);
        if (parts.length != 2) return null;
        try {
            return new GoogleSignInAccount(decode(parts[0]), decode(parts[1]));
        } catch (IllegalArgumentException badBase64) {
            return null;
        }
    }

    private static String encode(String s) {
        return s == null ? "" : Base64.encodeToString(s.getBytes(UTF8), FLAGS);
    }

    private static String decode(String s) {
        return s.isEmpty() ? null : new String(Base64.decode(s, FLAGS), UTF8);
    }
}
