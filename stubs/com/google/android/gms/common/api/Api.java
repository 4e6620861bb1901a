// Stand-in for Google Play services' Api (the services are not rebuilt here): a typed token
// naming a service and the type of its options, as GoogleApiClient.Builder.addApi takes them.
package com.google.android.gms.common.api;

public final class Api<O> {
}
