// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: start-up settings.
package com.bykv.vk.openvk;

public final class TTVfConfig {
    private String appId = "";
    private String appName = "";
    private boolean debug;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public static final class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) {
            config.appId = appId == null ? "" : appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName == null ? "" : appName;
            return this;
        }

        /**
         * This setting and the three other unstored ones below are dropped here; the real builder
         * keeps each of them in the built config.
         */
        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTVfConfig build() {
            return config;
        }
    }
}
