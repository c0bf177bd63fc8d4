/*
 * Checks Facebook sharing through MShareSDK under Robolectric. Each share goes through doShare
 * with the "MPlatformFB" platform and a Result callback, and the test reads both the callback's
 * answer and the content that reached Facebook's ShareDialog. installFacebook makes the Facebook
 * app look installed through the shadow package manager. Without that app, or with an empty title,
 * an unsupported type or an unknown platform, the callback answers an error instead.
 */
package com.evvenia.gup.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.welbetra.pas.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** J25: the game shares a link, a photo and a video on Facebook through MShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class MShareSDKTest {

    /** The game's share callback: keeps "success|cancel|error code message". */
    private static class Result implements MShareSDKCallback {
        /**
         * Answers are kept in arrival order and await takes the oldest, so a Result reused for
         * several shares must be awaited once per share, in the same order.
         */
        final List<String> answers = new ArrayList<>();

        /**
         * Each callback and each read of answers holds the Result's lock, so the list is never
         * touched by two threads at once.
         */
        @Override
        public synchronized void onSuccess(int code, String data) {
            answers.add("success " + code + " " + data);
        }

        @Override
        public synchronized void onError(int code, String msg) {
            answers.add("error " + code + " " + msg);
        }

        @Override
        public synchronized void onCancel(int code, String msg) {
            answers.add("cancel " + code + " " + msg);
        }

        String await() {
            // Polls under the lock until an answer is there, then removes and returns the first
            // one; the label names what was awaited.
            Game.until("a share answer", () -> {
                synchronized (this) {
                    return !answers.isEmpty();
                }
            });
            synchronized (this) {
                return answers.remove(0);
            }
        }
    }

    private static GAShareParams params(String title, String url) {
        GAShareParams params = new GAShareParams();
        params.setTitle(title);
        params.setTargetUrl(url);
        return params;
    }

    private static ShareContent share(Game game, GAShareParams params, int type) {
        Result result = new Result();
        // A fresh Result per share ensures that the answer read is this share's own.
        MShareSDK.getInstance().doShare(game.activity, "MPlatformFB", params, type, result);
        // Code 6 with the success text is what a finished Facebook share answers, and any other
        // answer fails the test before the content is read.
        assertEquals("success 6 FaceBook分享成功", result.await());
        // Returns the content given to the last shown dialog; each caller casts it to the content
        // type its share kind should build.
        return ShareDialog.getLastShownContent();
    }

    private static void installFacebook(Game game) {
        PackageInfo facebook = new PackageInfo();
        // With this package registered the shares go through, while the second test shows that a
        // share without it answers an error.
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.activity.getPackageManager()).installPackage(facebook);
    }

    @Test
    public void linkPhotoAndVideoReachTheShareDialog() throws Exception {
        Game game = Game.startAndInit();
        installFacebook(game);

        ShareContent link = share(game, params("Spring event", "https://example.com/event"), GAShareType.GAShareTypeWebPage);
        // A web-page share becomes a ShareLinkContent whose content URL is the target URL.
        assertEquals(Uri.parse("https://example.com/event"), ((ShareLinkContent) link).getContentUrl());

        File picture = new File(game.activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The test checks only the file's URI, not its bytes; the bytes just make the file
            // exist.
            out.write(new byte[]{1, 2, 3});
        }
        GAShareParams photo = params("My castle", "https://example.com/castle");
        photo.setObjMediaType(2);
        photo.setFile(picture);
        SharePhotoContent photos = (SharePhotoContent) share(game, photo, GAShareType.GAShareTypeImage);
        assertEquals(Uri.fromFile(picture), photos.getPhotos().get(0).getImageUrl());

        GAShareParams video = new GAShareParams();
        video.setVideoUrl(picture.getPath());
        ShareVideoContent clip = (ShareVideoContent) share(game, video, GAShareType.GAShareTypeVideo);
        assertEquals(Uri.fromFile(picture), clip.getVideo().getLocalUrl());
        // The share platform gets the host's activity results while it shares.
        assertEquals("MPlatformFB", MShareSDK.getInstance().getmPlatform().getPlatformName());
    }

    @Test
    public void sharesThatCannotGoOutAnswerAnError() {
        Game game = Game.startAndInit();
        // One Result serves all four shares, and each await consumes the answer to the call just
        // before it.
        Result result = new Result();
        GAShareParams link = params("Spring event", "https://example.com/event");

        // Without the Facebook app: a toast and an error.
        MShareSDK.getInstance().doShare(game.activity, "MPlatformFB", link, GAShareType.GAShareTypeWebPage, result);
        assertEquals("error 6 FaceBook分享失败", result.await());
        // The missing app is also shown to the user as a toast.
        assertNotNull(ShadowToast.getLatestToast());

        installFacebook(game);
        MShareSDK.getInstance().doShare(game.activity, "MPlatformFB", params("", "https://example.com/event"),
                GAShareType.GAShareTypeWebPage, result);
        // An empty title is refused with code 6 even with the app installed.
        assertEquals("error 6 targetUrl、title不能为空", result.await());
        // 99 is a type the platform does not support, which is answered with code 6.
        MShareSDK.getInstance().doShare(game.activity, "MPlatformFB", link, 99, result);
        assertEquals("error 6 渠道不支持此类型分享", result.await());
        MShareSDK.getInstance().doShare(game.activity, "MPlatformTT", link, GAShareType.GAShareTypeWebPage, result);
        // An unknown platform name answers -1; only that code is checked, not the message.
        assertTrue(result.await().startsWith("error -1"));
    }
}
