// Stand-in for the Kuaishou (KS) ad SDK: start-up settings.
package com.kwad.sdk.api;

public final class SdkConfig {
    private String appId = "";
    private String appName = "";

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public static final class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId == null ? "" : appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName == null ? "" : appName;
            return this;
        }

        public Builder showNotification(boolean show) {
            // The flag is ignored here; the KS SDK uses it to show download notifications.
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
