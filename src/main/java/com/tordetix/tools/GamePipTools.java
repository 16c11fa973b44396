/*
 * Holds app-wide configuration in static fields and offers small helpers around them. getFile or
 * loadPropertyFile reads a key=value file from the app's assets and writes the game code, channel,
 * billing URL and third-party flags and keys into these statics, which other code then reads
 * directly. One of the loaders must run before the fields are used: until then the strings are
 * null or "" and the flags are false. getVersion reads the app's version name, and showMessage
 * shows a long toast.
 */
package com.tordetix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class GamePipTools {

	public static String gameCode;
	public static String Channel;

	public static String phone;
	public static String clientVersion;
	public static String model;

	public static String billingUrl;
	public static boolean isHasView = false;

	/**
	 * These defaults hold until a loader assigns the field; getFile leaves them unchanged when a
	 * key is absent.
	 */
	public static String appflyerDevKey = "";
	public static boolean isSupportAppsflyer = false;
	// chartboost的信息
	public static boolean isSupportChartboost = false;
	public static String chartboostAppId = "";
	public static String chartboostAppSignature = "";

	public static boolean isSupportTwitter = false;
	public static String twitter_key = "";
	public static String twitter_secret = "";
	public static String twitter_callback_url = "";

	/**
	 * Only loadPropertyFile sets the two Google fields; getFile never reads those keys.
	 */
	public static boolean isSupportGoogleLogin = false;
	public static String google_client_id_for_web = "";

	// 获取版本号

	public static String getVersion(Context context) {
		String versionname = null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionname = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// null when the package lookup throws.
		return versionname;
	}

	// 逐行解析assets中的key=value配置文件，行以\r或\r\n结尾，#开头为注释
	public static void getFile(Activity context, String fileName) throws IOException {
		InputStream is = context.getAssets().open(fileName);
		// available() only sizes the buffer; the loop below reads until end of stream, and the
		// 1024 minimum covers a reported size of 0.
		int size = is.available(); 
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] bytes = new byte[Math.max(size, 1024)];
		int count;
		try {
			while((count = is.read(bytes))!=-1){
				outputStream.write(bytes, 0, count);
			}
		} finally {
			is.close();
		}
	    // Decoded with the platform default charset.
	    String params = outputStream.toString(); 
	    // start holds the index of the last line terminator; -1 makes the first line begin at
	    // index 0.
	    int start = -1;
	    for(int i=0; i<params.length(); i++){
	    	char c = params.charAt(i);
	    	// A line ends only at '\r'. A file that uses only '\n' yields no lines, and text after
	    	// the last '\r' is not parsed.
	    	if(c == '\r'){
	    		String property = params.substring(start+1, i);
	    		// Skipping a following '\n' lets the next line start after it. For "a=1\r\nb=2\r",
	    		// the first '\r' at 3 gives "a=1", start becomes 4, and the next line is "b=2".
	    		if(i+1 < params.length() && params.charAt(i+1) == '\n'){
	    			i++;
	    		}
	    		start = i;
	    		// Blank lines and lines starting with '#' are skipped; a '#' after leading spaces
	    		// does not count.
	    		if(property.isEmpty() || property.charAt(0) == '#') continue;
	    		int n = property.indexOf('=');
	    		if(n == -1) continue;
	    		// Only the key is trimmed; the value keeps its spaces, so "channel = gp " sets
	    		// Channel to " gp ". Flags become true only for an exact "true".
	    		String key = property.substring(0, n).trim();
	    		// Unknown keys are ignored, and when a key repeats, the last line wins.
	    		if ("channel".equals(key)) {
					Channel = property.substring(n + 1, property.length());
				} else if ("billingUrl".equals(key)) {
					billingUrl = property.substring(n + 1, property.length());
				}else if ("gameCode".equals(key)) {
					gameCode = property.substring(n + 1, property.length());
				}else if ("isSupportAppsflyer".equals(key)) {
					isSupportAppsflyer = property.substring(n + 1, property.length()).equals("true");
				}else if("appflyerDevKey".equals(key)){
					appflyerDevKey = property.substring(n + 1, property.length());
				}else if ("isSupportChartboost".equals(key)) {
					isSupportChartboost = property.substring(n + 1, property.length()).equals("true");
				}else if("chartboostAppId".equals(key)){
					chartboostAppId = property.substring(n + 1, property.length());
				}else if("chartboostAppSignature".equals(key)){
					chartboostAppSignature = property.substring(n + 1, property.length());
				}else if ("isSupportTwitter".equals(key)) {
					isSupportTwitter = property.substring(n + 1, property.length()).equals("true");
				}else if("twitter_key".equals(key)){
					twitter_key = property.substring(n + 1, property.length());
				}else if("twitter_secret".equals(key)){
					twitter_secret = property.substring(n + 1, property.length());
				}else if("twitter_callback_url".equals(key)){
					twitter_callback_url = property.substring(n + 1, property.length());
				}
	    	}
	    }
	}


	public static void loadPropertyFile(Context context, String fileName) throws IOException {
		Properties props = new Properties();
		InputStream is = context.getAssets().open(fileName);
		try {
			// Properties.load reads the stream as ISO 8859-1, accepts '\n', '\r' or "\r\n" line
			// endings, and accepts both '=' and ':' as separators.
			props.load(is);
		} finally {
			is.close();
		}
		// A key missing from the file sets the string field to null, replacing any earlier value.
		Channel = props.getProperty("channel");
		billingUrl = props.getProperty("billingUrl");
		gameCode = props.getProperty("gameCode");
		// Each isSupport key must be present, because its value is compared with equals on the
		// result of getProperty.
		isSupportAppsflyer = props.getProperty("isSupportAppsflyer").equals("true");
		appflyerDevKey = props.getProperty("appflyerDevKey");
		//chartboost 信息
		isSupportChartboost = props.getProperty("isSupportChartboost").equals("true");
		chartboostAppId = props.getProperty("chartboostAppId");
		chartboostAppSignature = props.getProperty("chartboostAppSignature");
		//twitter信息
		isSupportTwitter = props.getProperty("isSupportTwitter").equals("true");
		twitter_key = props.getProperty("twitter_key");
		twitter_secret = props.getProperty("twitter_secret");
		twitter_callback_url = props.getProperty("twitter_callback_url");
		//google login
		isSupportGoogleLogin = props.getProperty("isSupportGoogleLogin").equals("true");
		google_client_id_for_web = props.getProperty("google_client_id_for_web");
	}

	/**
	 * A non-null info string is shown in place of the string resource text.
	 */
	public static void showMessage(Context context, int text, String info) {
		if (info == null)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

}
