/*
 * A single default uncaught-exception handler posts each crash's stack trace as a form to a URL
 * taken from string resources, then passes the crash to the handler that was installed before it.
 * init installs it, and setCrashPostParams supplies the version, account and error type sent with
 * later reports; resource defaults fill in any that are null. uncaughtException builds the text,
 * runs the post on its own thread and waits for it, logs the text, then calls the saved handler.
 */
package com.welsatix.thailand.sok;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "CrashHandler";
	
	/**
	 * This holds the handler that was in place before the first init. If there was none, a crash
	 * is posted and logged but not passed on.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/**
	 * The instance is created eagerly, and the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static CrashHandler Ins = new CrashHandler();
	
	private String mVersion;
	private String mAccount;
	private String mErrType;
	
    private CrashHandler() { }
 
    public static CrashHandler getInstance() {
        return Ins;
    }
	
	/**
	 * 初始化
	 */
	public void init() {
		// init runs again with each activity: keep the handler found the first time
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Without this check, a second init would save this handler as its own predecessor,
			// and passing a crash on would call itself without end.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	public void setCrashPostParams(String version, String account, String errType) {
		mVersion = version;
		mAccount = account;
		mErrType = errType;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The text is ex.toString() followed by one line per frame of this throwable only; causes
		// are not included.
		String stackTrace = "";
		StackTraceElement[] stackElements = ex.getStackTrace();

		stackTrace += ex.toString();
		for (int i = 0; i < stackElements.length; ++i) {
			stackTrace += "\n" + stackElements[i].toString();
		}
		
		// the post may not run on the main thread: it runs on its own thread, waited for
		final String report = stackTrace;
		Thread post = new Thread("crash_post") {
			public void run() {
				handleException(report);
			}
		};
		post.start();
		try {
			// Blocks the crashing thread until the post finishes or fails, so the saved handler
			// runs only after the report has been sent.
			post.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
        Log.e("Crash", stackTrace);

		// the saved handler ends the process
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	/**
	 * Sends four URL-encoded UTF-8 form fields whose names come from resources. The response body
	 * is logged only on status 200, and every error is printed and swallowed so crash handling
	 * continues.
	 */
	private void handleException(String stackTrace) {
		AppContext appCtx = AppContext.getInstance();
		String strUrl = appCtx.getString(R.string.crash_post_url);
		HttpPost post = new HttpPost(strUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 

		params.add(new BasicNameValuePair(appCtx.getString(R.string.crash_post_ver), 
				mVersion != null ? mVersion : appCtx.getString(R.string.crash_post_ver_val))); 
		params.add(new BasicNameValuePair(appCtx.getString(R.string.crash_post_account), 
				mAccount != null ? mAccount : appCtx.getString(R.string.crash_post_account_val))); 
		params.add(new BasicNameValuePair(appCtx.getString(R.string.crash_post_error), 
				mErrType != null ? mErrType : appCtx.getString(R.string.crash_post_error_val))); 
		params.add(new BasicNameValuePair(appCtx.getString(R.string.crash_post_stacktrace), stackTrace)); 
		
		try {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				Log.i("CrashPostRes", EntityUtils.toString(response.getEntity()));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
