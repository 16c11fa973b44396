/*
 * Stand-in for the Unity engine's UnityPlayerNativeActivity: a plain Activity, so that the game's
 * Java side runs without the engine. The Unity scripts' calls are made by the host.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
