// Stand-in for the Facebook SDK's ShareLinkContent (sign-in service, a plain stand-in): a shared link.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private Uri contentUrl;

    private ShareLinkContent() {
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private final ShareLinkContent content = new ShareLinkContent();

        public Builder setContentUrl(Uri contentUrl) {
            content.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return content;
        }
    }
}
