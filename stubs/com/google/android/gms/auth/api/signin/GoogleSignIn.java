// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): no account service.
// The host answers the sign-in intent with the chosen account as the extras "id", "displayName"
// and "idToken"; GoogleSignInAccount and GoogleSignInOptions are the real ones of
// play-services-base.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class GoogleSignIn {
    /** The accounts signed in so far, by the id token issued to each. */
    private static final Map<String, GoogleSignInAccount> accountsByIdToken = new HashMap<>();

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** Fails as cancelled when the result carries no account. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            return Tasks.forException(new ApiException(Status.RESULT_CANCELED));
        }
        String idToken = data.getStringExtra("idToken");
        // The real class's own factory: id, id token, email, display name, given and family name,
        // photo, expiry in seconds, an identifier that may not be empty, and the granted scopes.
        GoogleSignInAccount account = GoogleSignInAccount.zab(id, idToken, null, data.getStringExtra("displayName"),
                null, null, null, Long.MAX_VALUE / 1000, id, new HashSet<>());
        if (idToken != null) {
            synchronized (accountsByIdToken) {
                accountsByIdToken.put(idToken, account);
            }
        }
        return Tasks.forResult(account);
    }

    /** The account whose sign-in issued this id token, or null: what Firebase Auth checks a token against. */
    public static GoogleSignInAccount getAccountForIdToken(String idToken) {
        synchronized (accountsByIdToken) {
            return accountsByIdToken.get(idToken);
        }
    }
}
