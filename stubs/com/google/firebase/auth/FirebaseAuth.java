// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served
// here: no server. A Google credential is taken when its id token came from a Google sign-in in
// this process, and its account becomes the signed-in user.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.getAccountForIdToken(credential.idToken);
        if (account == null) {
            return Tasks.forException(new Exception("The credential is not an id token of a Google sign-in"));
        }
        currentUser = new FirebaseUser(account.getId(), account.getDisplayName());
        return Tasks.forResult(new AuthResult() {
        });
    }
}
