// Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms.auth.api.signin,
// play-services-auth). Its sign-in intent asks the host for an account picker: see GoogleSignIn
// for the action and the extras of the answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** An Intent with action GoogleSignIn.ACTION_SIGN_IN; nothing in the stand-ins answers it. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        intent.putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        return intent;
    }
}
