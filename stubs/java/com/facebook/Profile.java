// Stand-in for the Facebook SDK's Profile (sign-in service, a plain stand-in): a user's public profile, and
// the current one.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static volatile Profile currentProfile;

    private final String id;
    private final String name;
    private final Uri linkUri;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri linkUri, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.linkUri = linkUri;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    /**
     * Sizes the Uri given at construction, or gives null; the SDK builds the picture Uri from the
     * user id.
     */
    public Uri getProfilePictureUri(int width, int height) {
        if (pictureUri == null) {
            return null;
        }
        return pictureUri.buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
