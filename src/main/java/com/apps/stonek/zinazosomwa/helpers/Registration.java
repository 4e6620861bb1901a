/*
 * Starts Google Sign-In from a FragmentActivity. It builds sign-in options asking for email and
 * profile, plus a GoogleApiClient that is auto-managed by the activity. It then launches the
 * sign-in screen, whose result comes back to that activity's onActivityResult under request code
 * 9001.
 */
package com.apps.stonek.zinazosomwa.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

public class Registration {
    /**
     * The sign-in result comes back to the activity's onActivityResult under this request code.
     */
    private static final int RC_SIGN_IN = 9001;

    GoogleApiClient mGoogleApiClient;
    GoogleSignInOptions gso;
    Context context;

    public Registration(Context c){
        context = c;
    }

    public void initializeGoogleSignIn(FragmentActivity fa, GoogleApiClient.OnConnectionFailedListener ocfl){
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(context)
                        .enableAutoManage(fa, ocfl)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .build();
    }
    /**
     * Rebuilds the client on every call, launches the sign-in activity, then stops auto-management
     * and disconnects straight after the launch.
     */
    public void googleSignIn(FragmentActivity fa, GoogleApiClient.OnConnectionFailedListener ocfl){
        initializeGoogleSignIn(fa,ocfl);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        fa.startActivityForResult(signInIntent, RC_SIGN_IN);
        mGoogleApiClient.stopAutoManage(fa);
        mGoogleApiClient.disconnect();
    }

}
