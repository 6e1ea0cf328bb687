/*
 * Stand-in for the GDT ad SDK's video settings (muted autoplay, muted detail page) and builder.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    private boolean autoPlayMuted = true;
    private boolean detailPageMuted;

    public static final class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
