// Stand-in for the Unity player's activity (the host program, not rebuilt): a plain Activity that
// publishes itself as UnityPlayer.currentActivity, as the real player does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
