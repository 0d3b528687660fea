// Stand-in for the TT ad SDK (not served): TTAdConfig and its Builder, holding the settings given.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;
    final boolean debug;

    private TTAdConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.debug = builder.debug;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean debug;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * This stub ignores the multi-process, notification, task-reset and download-network
         * settings, which the real builder keeps in the config.
         */
        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
