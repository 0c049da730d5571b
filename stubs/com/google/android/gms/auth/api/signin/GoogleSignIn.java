// Stand-in for Google Sign-In's GoogleSignIn (com.google.android.gms.auth.api.signin,
// play-services-auth). There is no Google account picker: the host answers the sign-in intent
// (action ACTION_SIGN_IN) itself, with RESULT_OK and an Intent whose extras EXTRA_EMAIL and
// EXTRA_DISPLAY_NAME name the chosen account (see accountPickerAnswer).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Action of the Intent from GoogleSignInClient.getSignInIntent(). */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";
    /** String extra of the answer: the chosen account's e-mail (required). */
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EXTRA_EMAIL";
    /** String extra of the answer: the chosen account's display name (may be absent). */
    public static final String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.api.signin.EXTRA_DISPLAY_NAME";
    /** String extra of the sign-in intent: the id-token client id the app asked for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.EXTRA_SERVER_CLIENT_ID";

    /** Status code of a sign-in that returned no account (Google's "sign-in cancelled"). */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * A completed task: the account named by the extras, or a failure with an ApiException when
     * the answer carries no e-mail.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }

    /** Stand-in helper, not a Google member: the answer an account picker gives for one account. */
    public static Intent accountPickerAnswer(String email, String displayName) {
        Intent answer = new Intent();
        answer.putExtra(EXTRA_EMAIL, email);
        answer.putExtra(EXTRA_DISPLAY_NAME, displayName);
        return answer;
    }
}
