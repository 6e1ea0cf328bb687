/*
 * Stand-in for the CSJ (Pangle) ad SDK's ad request settings and their builder.
 */
package com.bytedance.sdk.openadsdk;

public final class AdSlot {

    private String codeId;
    private String userId;
    private String bidAdm;

    public String getCodeId() {
        return codeId;
    }

    public String getUserID() {
        return userId;
    }

    public String getBidAdm() {
        return bidAdm;
    }

    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /**
         * This and the other setters that return at once drop their argument in this stub, while
         * the SDK's AdSlot keeps these values for the ad request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder supportRenderControl() {
            return this;
        }

        public Builder withBid(String adm) {
            slot.bidAdm = adm;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
