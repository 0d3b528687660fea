// Stand-in for the TT ad SDK (not served): AdSlot and its Builder, the request of one load.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final String codeId;
    final int adCount;
    final float expressViewWidth;
    final float expressViewHeight;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        this.codeId = builder.codeId;
        this.adCount = builder.adCount;
        this.expressViewWidth = builder.expressViewWidth;
        this.expressViewHeight = builder.expressViewHeight;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressViewWidth;
        private float expressViewHeight;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        /**
         * This stub drops the deep-link flag, and likewise the orientation, download type, image
         * size and user id below, while the real SDK's builder keeps each of them in the slot.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            this.expressViewWidth = width;
            this.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setRewardName(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
