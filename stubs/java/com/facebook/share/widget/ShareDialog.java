// Stand-in for the Facebook SDK's ShareDialog (sign-in service, a plain stand-in). The host has no Facebook
// app: show checks the content as the SDK does (a photo needs a bitmap or an image Uri, a link its Uri, a
// video its file Uri), answers the registered callback with onError when the check fails, and otherwise takes
// the content as posted (kept for getLastShownContent) and answers onSuccess with a new post id.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.UUID;

public class ShareDialog {
    private static volatile ShareContent lastShownContent;

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class
                || contentType == ShareVideoContent.class;
    }

    /** Test only: the content last taken as posted. */
    public static ShareContent getLastShownContent() {
        return lastShownContent;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        String problem = check(content);
        if (problem == null) {
            lastShownContent = content;
        }
        if (callback == null) {
            return;
        }
        if (problem != null) {
            callback.onError(new FacebookException(problem));
        } else {
            callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
        }
    }

    private static String check(ShareContent content) {
        if (content instanceof ShareLinkContent) {
            return ((ShareLinkContent) content).getContentUrl() == null ? "Must specify a content url" : null;
        }
        if (content instanceof SharePhotoContent) {
            if (((SharePhotoContent) content).getPhotos().isEmpty()) {
                return "Must specify at least one Photo in SharePhotoContent.";
            }
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null && photo.getImageUrl() == null) {
                    return "SharePhoto does not have a Bitmap or ImageUrl specified";
                }
            }
            return null;
        }
        if (content instanceof ShareVideoContent) {
            ShareVideoContent video = (ShareVideoContent) content;
            return video.getVideo() == null || video.getVideo().getLocalUrl() == null
                    ? "ShareVideo does not have a LocalUrl specified" : null;
        }
        return "Unsupported content";
    }
}
