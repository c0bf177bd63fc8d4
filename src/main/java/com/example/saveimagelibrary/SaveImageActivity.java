/*
 * Asks Android's media scanner to index a file at a given path, sending the broadcast through the
 * Unity player's current activity, which is looked up once and then reused.
 */
package com.example.saveimagelibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public class SaveImageActivity {

    private Activity _unityActivity;
    // Looks up Unity's current activity via reflection and caches it
    private Activity getActivity() {
        if(_unityActivity == null) {
            try {
                Class activityClass = Class.forName("com.unity3d.player.UnityPlayer");
                Field activityField = activityClass.getDeclaredField("currentActivity");
                // The field is static, so the object passed to get is ignored; a failed lookup
                // leaves the cache null and the next call retries.
                _unityActivity = (Activity) activityField.get(activityClass);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) { }
        }
        return _unityActivity;
    }

    public void scanFile(String filePath)
    {
        Log.i ("Unity", "------------filePath"+filePath);
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));

        scanIntent.setData(contentUri);
        getActivity().sendBroadcast(scanIntent);
    }
}
