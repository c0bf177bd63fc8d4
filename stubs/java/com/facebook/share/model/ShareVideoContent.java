// Stand-in for the Facebook SDK's ShareVideoContent (sign-in service, a plain stand-in): a shared video.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private ShareVideo video;

    private ShareVideoContent() {
    }

    public ShareVideo getVideo() {
        return video;
    }

    public static final class Builder {
        private final ShareVideoContent content = new ShareVideoContent();

        public Builder setVideo(ShareVideo video) {
            content.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return content;
        }
    }
}
