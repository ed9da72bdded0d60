// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * The API is ignored here, while Play services' builder records it for the client it
         * builds.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
