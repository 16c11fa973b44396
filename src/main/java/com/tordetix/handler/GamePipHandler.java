/*
 * Shows messages on the thread that owns one shared handler. Background code stores text or a
 * string resource id on the handler, then sends the shared Message with what 1 or 2. Both the
 * handler and the Message are lazily created singletons, and every send queues a copy, so the
 * shared Message can be reused.
 */
package com.tordetix.handler;

import android.os.Handler;
import android.os.Message;

import com.tordetix.sdk.GamePipSdk;
import com.tordetix.tools.GamePipTools;

public class GamePipHandler extends Handler
{
	/**
	 * Created on the first getMyHandler call. The no-argument Handler constructor binds to that
	 * thread's Looper, so the first call must come from a thread that has one, such as the UI
	 * thread.
	 */
	private static GamePipHandler myHandler;
	private static Message msg; 
	private int resId;
	private String text;
	
	public static Message getMessage(){
		if(msg == null){
			msg = Message.obtain();
		}
		return msg;
	}
	
	public static GamePipHandler getMyHandler(){
		if(myHandler == null){
			myHandler = new GamePipHandler();
		}
		return myHandler;
	}
	
	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	// Callers send the one shared Message again and again: queue a copy, as a handled Message is recycled.
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(Message.obtain(msg), uptimeMillis);
	}

	/**
	 * what 1 shows the stored text with resource id 0, and what 2 shows the stored resource id
	 * with null text. Both values are read when the message is handled, not when it was sent. Any
	 * other what is ignored.
	 */
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
          case 1:
            GamePipTools.showMessage(GamePipSdk.getIntance().act, 0, this.getText());
            break;
          case 2:
            GamePipTools.showMessage(GamePipSdk.getIntance().act, this.getResId(), null);
            break;
          default:
            break;
          
        }
	}
}
