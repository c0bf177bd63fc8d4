// Stand-in for the Facebook SDK's SharePhoto (sign-in service, a plain stand-in): a photo, as a bitmap and/or
// an image Uri.
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public final class SharePhoto {
    private Bitmap bitmap;
    private Uri imageUrl;

    private SharePhoto() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public static final class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            photo.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}
