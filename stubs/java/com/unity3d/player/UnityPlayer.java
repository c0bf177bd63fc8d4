// Stand-in for the Unity player (the host program, not rebuilt): holds the game's current activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
