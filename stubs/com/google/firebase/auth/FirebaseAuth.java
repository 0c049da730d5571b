// Stand-in for Firebase Auth's FirebaseAuth (com.google.firebase.auth). A plain local sign-in
// service: signInWithCredential accepts the id tokens made by the GoogleSignIn stand-in
// (com.google.android.gms.auth.api.signin) and keeps the user in a static field, process-wide,
// until signOut.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** A completed task: successful for a token from the GoogleSignIn stand-in, failed otherwise. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignInAccount.fromIdToken(credential.getIdToken());
        if (account == null || account.getEmail() == null) {
            return Tasks.forException(new IllegalArgumentException(
                    "The supplied auth credential is malformed: " + credential.getIdToken()));
        }
        FirebaseUser user = new FirebaseUser(uidFor(account.getEmail()), account.getEmail(),
                account.getDisplayName());
        synchronized (FirebaseAuth.class) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult(user));
    }

    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }

    /** 28 hex characters, stable for an e-mail (case ignored). */
    static String uidFor(String email) {
        byte[] bytes = email.trim().toLowerCase(Locale.ROOT).getBytes(Charset.forName("UTF-8"));
        return UUID.nameUUIDFromBytes(bytes).toString().replace("-", "").substring(0, 28);
    }
}
