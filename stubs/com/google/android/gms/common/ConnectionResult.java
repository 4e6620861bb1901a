// Stand-in for Google Play services' ConnectionResult (the sign-in service is not rebuilt
// here): only a parameter type; the stand-in client never fails to connect, so none is made.
package com.google.android.gms.common;

public class ConnectionResult {
}
