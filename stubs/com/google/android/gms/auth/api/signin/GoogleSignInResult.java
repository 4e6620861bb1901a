// Stand-in for Google Play services' GoogleSignInResult (the sign-in service is not rebuilt
// here): a success when it holds an account, a failure when the account is null.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * Success means a non-null account here; Google's uses a Status.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
