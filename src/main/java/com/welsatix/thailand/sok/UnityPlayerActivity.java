/*
 * A subclass of UnityPlayerNativeActivity that adds no members.
 */
package com.welsatix.thailand.sok;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
	
	
}
