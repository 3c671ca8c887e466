// Stand-in for TapTap developer services: the client settings.
package com.tds.common.entities;

import android.content.Context;

public class TapConfig {
    public final String clientId;
    public final String clientToken;
    public final int regionType;

    private TapConfig(Builder b) {
        clientId = b.clientId;
        clientToken = b.clientToken;
        regionType = b.regionType;
    }

    public static class Builder {
        private String clientId;
        private String clientToken;
        private int regionType;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            this.clientToken = clientToken;
            return this;
        }

        /**
         * The context is dropped here, while TapTap's builder keeps it in the built config.
         */
        public Builder withAppContext(Context context) {
            return this;
        }

        public Builder withRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(this);
        }
    }
}
