// Stand-in for the Facebook SDK's SharePhotoContent (sign-in service, a plain stand-in): shared photos.
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos = new ArrayList<>();

    private SharePhotoContent() {
    }

    /**
     * Gives the live, mutable list; the SDK's list is unmodifiable.
     */
    public List<SharePhoto> getPhotos() {
        return photos;
    }

    public static final class Builder {
        private final SharePhotoContent content = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                content.photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return content;
        }
    }
}
