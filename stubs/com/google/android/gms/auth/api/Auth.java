// Stand-in for Google Play services' Auth entry point (the sign-in service is not rebuilt here).
// getSignInIntent gives an Intent with the action SIGN_IN_ACTION only; nothing on the device
// handles it. getSignInResultFromIntent succeeds only for an Intent carrying the String extras
// "email", "name" and "photo" (the picture's URL), the account that a test or a person trying the
// app puts into the Intent handed back to onActivityResult; anything else is a failed result.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.api.SIGN_IN";

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(SIGN_IN_ACTION);
        }

        /**
         * Reads extras here; Google's reads its own sign-in result.
         */
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || !data.hasExtra("email") || !data.hasExtra("name") || !data.hasExtra("photo")) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("email"),
                    data.getStringExtra("name"), Uri.parse(data.getStringExtra("photo"))));
        }
    }
}
