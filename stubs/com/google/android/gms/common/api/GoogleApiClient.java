// Stand-in for Google Play services' GoogleApiClient (the services are not rebuilt here): the
// Builder accepts its settings and the client connects to nothing, so stopAutoManage and
// disconnect have nothing to undo and OnConnectionFailedListener is never called.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public void stopAutoManage(FragmentActivity activity) {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        /**
         * Never connects here, unlike Google's client.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
