/*
 * Stand-in for the Unity engine's UnityPlayer: UnitySendMessage logs the object, method and
 * parameters that the game's scripts would receive (log tag "Unity").
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String params) {
		Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + params + ")");
	}
}
