/*
 * Bridges Unity script calls to the GamePipSdk singleton and Android services, and reports results
 * back to the Unity object "SDK" through UnitySendMessage. Unity calls the public one-string
 * methods, SDK results arrive in lazily built callback objects, and work that must run on the main
 * thread goes through postMessage to a Handler keyed by string tags. Device and game details are
 * kept in static fields that are filled once and then read by the background thread in
 * SendThailandData. A preference list records which action ids were sent successfully, so each one
 * is sent only once. onCreate must run initHandler before any postMessage, and a Google purchase
 * goes from GooglePay to the pay callback, then consumePurchases, then GetUnconsumes.
 */
package com.welsatix.thailand.sok;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.callback.GooglePayCallBack;
import com.tordetix.callback.InitCallBack;
import com.tordetix.sdk.GamePipSdk;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerNativeActivity extends com.unity3d.player.UnityPlayerNativeActivity {

	public static final String Dev_Key = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * JSON with packagename, orderid, token and productId for the latest purchase; GetUnconsumes
	 * resets it to "" and then fills it for each pending purchase in turn.
	 */
	public static String GooglePayInfo;


	/**
	 * Query fields for SendThailandData, filled together by GetAndroidInfoAboutSendData; an empty
	 * m_SendThailandData means they are not loaded yet, and they are static so the sending thread
	 * reads the same values.
	 */
	public static String m_dataType = "";
	public static String m_SendThailandData = "";
	public static String m_gameid = "";
	public static String m_cid = "";
	public static String m_version = "";

	public static String m_model = "";

	public static String m_pmodel = "";

	public static String m_channel = "";
	/**
	 * Written only by SetNetworkState, and always one of "WIFI", "Mobile" or "unknown".
	 */
	public static String NetworkState = "unknown";

	public static final String ENENT_AF_START_CREATE_ROLE = "af_start_create_role";
	public static final String ENENT_AF_COMPLETE_NEW_GUIDE = "af_complete_new_guide";
	public static final String ENENT_AF_START_CLENT = "af_start_clent";
	public static final String ENENT_AF_LOGIN = "af_login";
	public static final String ENENT_AF_FACEBOOK_LOGIN = "fb_login";
	public static final String ENENT_AF_COMPLETE_REGISTRATION = "af_complete_registration";
	public static final String ENENT_AF_START_CHOOSE_ROLE = "af_start_choose_role";

	public static final String ENENT_AF_GET_REWARD = "af_get_reward";
	public static final String EVENT_AF_LEVEL_ACHIEVED = "af_level_achieved";
	public static final String EVENT_AF_PURCHASE = "af_purchase";

	
	/**
	 * Stays false until onCreate copies DebugMode into it, so DebugLog prints nothing before that;
	 * null messages are always dropped.
	 */
	private static boolean LogMode = false;
	public static void DebugLog(String msg){
		if(LogMode && msg != null){
			Log.e("Unity", msg);
		}
	}
	
	/**
	 * Applies UTF-8 form encoding to one query value, so "a b&c" becomes "a+b%26c"; if encoding
	 * throws, for example on a null keyWord, the input is returned unchanged and a null then
	 * appears as the text null in a StringBuilder.
	 */
	public static String GetURLUTF8(String keyWord)
	{
		String result = keyWord;
		try {
			
			result = URLEncoder.encode(keyWord, "UTF-8");
						
		} catch (Exception e) {
			DebugLog(e.getMessage() + "转为UTF-8异常");
		}
		
		return result;
	}
	
	/**
	 * Builds {"account","roleuid","productId"}; errors are swallowed and give "", and with
	 * org.json a null value leaves its key out.
	 */
	private String ToJson(String account, String role, String productid)
	{
		String resultInfo = "";
		try {
			JSONObject jsono = new JSONObject();
			jsono.put("account", account);
			jsono.put("roleuid", role);
			jsono.put("productId", productid);
			
			resultInfo = jsono.toString();
			
		} catch (Exception e) {
		}
		
		return resultInfo;
	}
	
	/**
	 * Builds the payload that GooglePay passes to the SDK; consumePurchases reads the MoneyType
	 * and MoneyCount keys back out of a purchase's developerPayload JSON.
	 */
	private String ToJson(String account, String role, String productid, String MoneyType, String MoneyCount,  String groupId)
	{
		String resultInfo = "";
		try {
			JSONObject jsono = new JSONObject();
			jsono.put("account", account);
			jsono.put("roleuid", role);
			jsono.put("productId", productid);
			jsono.put("MoneyType", MoneyType);
			jsono.put("MoneyCount", MoneyCount);
			jsono.put("groupId", groupId);
			
			resultInfo = jsono.toString();
			
		} catch (Exception e) {
			DebugLog(e.getMessage());
		}
		
		return resultInfo;
	}

	/**
	 * Set to this in onCreate and handed to SDK calls that need an Activity; it is null before
	 * onCreate.
	 */
	protected Activity MainActivity;
	
	/**
	 * The parameter is ignored; Wi-Fi is checked first, so when Wi-Fi and mobile are both
	 * connected the result is "WIFI".
	 */
	public void SetNetworkState(String nullString)
	{
		ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo mobileInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			NetworkState = "WIFI";
			DebugLog("SetNetworkState:" + NetworkState);
		} else if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {

			NetworkState = "Mobile";
			DebugLog("SetNetworkState:" + NetworkState);
		} else {
			NetworkState = "unknown";
			DebugLog("SetNetworkState:" + NetworkState);
		}
	}
	
	/**
	 * The parameter is ignored; it sends {"AndroidIMEI","AndroidModeol","AndroidVersion"} to
	 * Unity's SetAndroidInfo, where a model of "Pixel 3" becomes "Android/Pixel 3".
	 */
	public void GetAndroidInfo(String nullString)
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String AndroidIMEI = null;
		try {
			// Without the phone-state permission this throws SecurityException, so the id stays
			// null and put later leaves the AndroidIMEI key out.
			AndroidIMEI = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		String AndroidModeol = Build.MODEL;
		
		JSONObject jo = new JSONObject();
		
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			String version = packInfo.versionName;
			
			jo.put("AndroidIMEI", AndroidIMEI);
			AndroidModeol = "Android" + "/" + AndroidModeol;
			jo.put("AndroidModeol", AndroidModeol);
			jo.put("AndroidVersion", version);
			
			DebugLog("androidInfo....AndroidIMEI : " + AndroidIMEI + "/AndroidModeol: " + AndroidModeol + "/AndroidVersion: " + version);
			
			SendMessageToUnity("SetAndroidInfo", jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	public void CustomerUserId(String string){
		GamePipSdk.getIntance().CustomerUserId(string);

	}
	
	/**
	 * Every result goes to the GameObject named "SDK"; a failure is only logged, so a caller gets
	 * no sign that delivery failed.
	 */
	public void SendMessageToUnity(String method, String _params)
	{
		try {
			DebugLog("SDK/method..." + method + "/_params..." + _params );
			UnityPlayer.UnitySendMessage("SDK", method, _params);
			
			DebugLog("SDK/method..." + method + "/_params...2 " + _params );
		} catch (Exception e) {
			DebugLog(e.getMessage() + "方法调用异常");
		}
	}
	
	/**
	 * Tags carried in Message.obj and compared with equals in the handler; a tag that no branch
	 * handles is ignored.
	 */
	private final String TASK_NOTI_UNITY = "task_noti_unity";
	private final String TASK_NOTI_UNCONSUME = "task_noti_unconsume";
	
	private final String Login = "login";
	private final String Login_Success = "login_success";
	private final String InitLog = "InitLog";
	
	private final String DebugMode = "true";
	
	String m_shareInfo = "";
	/**
	 * The callbacks are built on first use and reused afterwards, so the SDK always receives the
	 * same instance.
	 */
	private InitCallBack initCallBack = null;
	private FacebookLoginCallBack flc = null;
	private GooglePayCallBack gpCallback = null;

	
	/**
	 * Rejects null or empty input, then removes spaces before deciding the branch, so " F B "
	 * becomes "FB".
	 */
	public void Login(String Account)
	{
		if (Account == null || Account.equals("") || Account.length() < 1) 
		{
			DebugLog("TG:+Account 不符合要求1");
			
			return ;
		}
		
		String Account_rep = Account.replaceAll(" ", "");
		if (Account_rep == null || Account_rep.equals("") || Account_rep.length() < 1) 
		{
			DebugLog("TG:+Account 不符合要求2");
			
			return ;
		}
		
		// Runs before the branch, so Unity gets device info on every accepted call.
		GetAndroidInfo("GetAndroidInfo");
		
		DebugLog("TG:" + Account_rep);
		// An exact "FB" starts the SDK Facebook login on the handler's thread; any other account
		// containing lowercase "fb", such as "fb_123", is tracked as fb_login with action "7";
		// anything else is tracked as af_login with action "6".
		if(Account_rep.equals("FB"))
		{
			DebugLog("TG...1111");
			postMessage(Login);//facebook登陆连接SDK内部
			DebugLog("Fb is : logining! ");
		}else if(Account_rep.contains("fb")){
			trackEvent(ENENT_AF_FACEBOOK_LOGIN, "");
			DebugLog("FB login_ " + Account_rep);
			SendThailandData("7");
		}else{
			trackEvent(ENENT_AF_LOGIN, "");
			DebugLog("FB login_ " + Account_rep);
			SendThailandData("6");
		}
	}
	
	/**
	 * Stores the account first, because the handler later reads m_FbAccount and forwards it to
	 * Unity's LoginSuccess.
	 */
	public void LoginSuccess(String Account)
	{
		DebugLog("Account:" + Account);
		m_FbAccount = Account;
		postMessage(Login_Success);
		DebugLog("Account:" + Account);
	}

	
	public String m_FbAccount = "";
	
	public FacebookLoginCallBack CreateFB_flc() 
	{
		
		if (flc != null) 
		{
			return flc;
		}
		
		flc = new FacebookLoginCallBack() {
			public void facebookLoginCallBack(int code, String message) {
				
				DebugLog("TG...call back:"+message);
				
				if (code == 0) 
				{
					String[] info = message.split("@@@");
					String Account = info[0];
					
					DebugLog("TG...call back:"+Account);
					LoginSuccess(Account);
				}else if(code==1){
					DebugLog("Login:登陆失败 code=1!");
				}else{
					DebugLog("Login:登陆失败");
				}
			}
			
		};
		
		return flc;
		
	}

	/**
	 * On code 0 the message holds three lines: the package name, the purchase JSON and the token.
	 */
	public GooglePayCallBack CreateGooglePay_gpCallback() 
	{
		if (gpCallback != null) 
		{
			return gpCallback;
		}
		
		gpCallback = new GooglePayCallBack(){

			public void googlePayCallBack(int code, String message) {
				
				if (code == 0) 
				{

					DebugLog("relust......." + message);
					
					try {
						
						String[] payResult = message.split("\n");
						
						for (String result : payResult) {
							DebugLog("relust:" + result);
						}
						
						String packagename = payResult[0];
						String orderid = payResult[1];
						String token = payResult[2];
						
						JSONObject payInfo = new JSONObject();
						DebugLog("relust packageName:" + packagename);
						m_packageName = packagename;
						DebugLog("relust purchaseData:" + orderid);
						DebugLog("relust dataSignature:" + token);
						// Set before the JSON is parsed, so consumePurchases can use this order
						// even when the productId lookup below fails.
						ConsumeOrder = orderid;
						
						payInfo.put("packagename",packagename);
						
						payInfo.put("orderid", orderid);
						
						payInfo.put("token", token);
						
						// The second line must parse as JSON with a productId; if it doesn't, the
						// JSONException is caught and GooglePaySuccess is never called.
						JSONObject orderJson = new JSONObject(orderid);
						String productid = orderJson.getString("productId");

						payInfo.put("productId", productid);
						
						GooglePayInfo = payInfo.toString();
						
						GooglePaySuccess(GooglePayInfo);
						 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					

				}else {
					
					DebugLog("GooglePay：支付失败--" + code + "--" + message);
				}
				
			}
			
		};
		
		return gpCallback;
		
		
	}

	
	private Dialog m_askDialog ;
	/**
	 * Built on the handler's thread; the dialog can't be cancelled with back or an outside touch,
	 * so only its buttons close it.
	 */
	@SuppressLint("NewApi")
	private void askDownload(){		
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When m_dlOrJump is false the positive button opens m_url; when true it only
				// closes the dialog.
				if(! m_dlOrJump)
				{
					jumpToDownloadUrl(m_url);					
				}else{
					m_askDialog.dismiss();//关闭窗口。
				}
			}
		};
		
		DialogInterface.OnClickListener jumpListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_askDialog.dismiss();
			}
		};
		
		m_askDialog = new AlertDialog.Builder(this)
		.setTitle(getString(R.string.ask_title))
		.setMessage(getString(R.string.ask_msg))
		.setPositiveButton(getString(R.string.ask_dl), btnListener)
		.setNegativeButton(getString(R.string.ask_jump), jumpListener)
		.create();
		
		m_askDialog.setCanceledOnTouchOutside(false);//点击屏幕外无效。
		m_askDialog.setCancelable(false);//点击back键无效。
		
		m_askDialog.show();
	}
	
	private Handler mHandler;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that calls this, which is the main
	 * thread because onCreate calls it.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String strFlag = (String) msg.obj;
				 
				if(strFlag.equals(TASK_NOTI_UNITY)){
					// Waits 50 ms on a separate thread, then tells the Unity object "Main Camera"
					// that obbDownloadComplete has happened, with an empty argument.
					new Thread("th_noti_unity"){
			        	public void run() {
			        		try{
			        			Thread.sleep(50);
			        		}catch(InterruptedException e){
			        			e.printStackTrace();
			        		}
			        		UnityPlayer.UnitySendMessage("Main Camera", "obbDownloadComplete", "");
			        	}
			        }.start();
				}
				else if (strFlag.equals(TASK_NOTI_UNCONSUME))
				{
					DebugLog("Consuem!");
					
					// Unity's GooglePaySuccessOther receives this fixed text, not the purchase
					// JSON.
					String UnConsume = "itemID";
					
					SendMessageToUnity("GooglePaySuccessOther", UnConsume);
						
					DebugLog("Consuem!");
				}
				else if (strFlag.equals(Login_Success)) 
				{	
					DebugLog("Fb is : " + m_FbAccount);
					SendMessageToUnity("LoginSuccess", m_FbAccount);
					DebugLog("Fb is : " + m_FbAccount);
				}
				else if (strFlag.equals(Login)) 
				{
					DebugLog("Fb login is : login");
					GamePipSdk.getIntance().FacebookLogin(MainActivity, CreateFB_flc());
					DebugLog("Fb login is : login");
				}else if(strFlag.equals(TASK_ASK)){
					askDownload();
				}else if (strFlag.equals(InitLog)) 
				{
					DebugLog("InitLog : " + "true");
					SendMessageToUnity("SetDebugLog", "true");
					DebugLog("InitLog : " + "true");
				}
				
			}
		};
	}

	@SuppressLint("NewApi")
	private void jumpToDownloadUrl(String url) {
		Uri uri = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
	    try {
	    	startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	    	// no stock browser: any browser opens it
	    	intent.setComponent(null);
	    	startActivity(intent);
	    }
	}
	
	/**
	 * Needs mHandler, which initHandler creates in onCreate; the tag is handled later on the
	 * handler's thread, not during this call.
	 */
	private void postMessage(String param){
		Message msg = Message.obtain();
		msg.obj = param;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The crash handler is set up right after super.onCreate, before the SDK starts.
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init();
		
		LogMode = DebugMode.equals("true");
		
		MainActivity = this;
		
		// onCreate already runs on the UI thread, so runOnUiThread runs this block at once; the 50
		// ms sleep blocks that thread, and SDK initialisation starts before initHandler.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try 
				{
					Thread.sleep(50);
					initCallBack = new InitCallBack() {

						@Override
						public void initCallBack(int code, String message) {

							// Only a successful initialisation sets the currency to THB; the SDK
							// message is logged in every case.
							if (code == 0) 
							{
								DebugLog("SDK初始化成功");
								currencyCode("THB");
							} else if (code == 1) {

								DebugLog("SDK初始化失败");
							}
							
							DebugLog(message);

						}
						
					};

					try {
						GamePipSdk.getIntance().onActivityCreate(MainActivity, initCallBack);
					} catch (Exception e) {
						DebugLog(e.getMessage() + "SDK初始化异常");
					}					
							
				} catch (Exception e) 
				{
					DebugLog(e.getMessage() + "初始化异常");
				}
				
			}
		});

		
		// Must come before postMessage, which uses mHandler; TASK_NOTI_UNITY is handled after
		// onCreate returns.
		initHandler();
		postMessage(TASK_NOTI_UNITY);
		
	}

	/**
	 * Adds the action to the comma list under "ThailandDataAction", so "6" and then "7" give
	 * "6,7"; commit writes synchronously on the sending thread.
	 */
	public void SaveSendThailandData(String Action) {

		SharedPreferences sp = getSharedPreferences("ThailandData", MODE_PRIVATE);
		String value = sp.getString("ThailandDataAction", "");

		String RtnValue = "";
		if (value.isEmpty()) {
			RtnValue = Action;
		} else {
			RtnValue = value + "," + Action;
		}

		SharedPreferences.Editor edit = sp.edit();
		edit.putString("ThailandDataAction", RtnValue);
		edit.commit();

		Log.i("Unity", "ThailandDataAction: " + RtnValue);
	}

	/**
	 * Returns false only when an exact list entry matches, so with "6,11" stored, "1" still
	 * returns true.
	 */
	public boolean CheckThailandData(String Action) {
		boolean flag = true;

		SharedPreferences sp = getSharedPreferences("ThailandData", MODE_PRIVATE);
		String value = sp.getString("ThailandDataAction", "");

		if (!value.isEmpty()) {
			String[] valueSplit = value.split(",");
			for (int i = 0; i < valueSplit.length; i++) {
				if (Action.equals(valueSplit[i])) {
					flag = false;
					break;
				}
			}
		}

		return flag;
	}

	//发送泰国数据
	public void SendThailandData(String param) {

		// The check happens before the request, so two calls made before the first one succeeds
		// both send.
		if (!CheckThailandData(param)) {
			return;
		}

		if (m_SendThailandData == null || m_SendThailandData.equals("")) {
			GetAllGameInfo("GetAllGameInfo");
		}

		final String  actionid = param;
		Thread thTempSendThailandData = new Thread() {

			public void run() {
				try {
					Thread.sleep(50);

					// Actions "9" and "11" also record an analytics event before the request.
					if (actionid.equals("9")){
						trackEvent(ENENT_AF_START_CREATE_ROLE, "");
						DebugLog("ENENT_AF_START_CREATE_ROLE 9");
					}else if (actionid.equals("11")){
						trackEvent(ENENT_AF_COMPLETE_NEW_GUIDE, "");
						DebugLog("ENENT_AF_COMPLETE_NEW_GUIDE 11");
					}

					StringBuilder buf = new StringBuilder();

					// This gives
					// <base>?game=..&action=7&cid=..&version=..&model=..&pmodel=..&channel=..,
					// with every value form-encoded.
					buf.append(m_SendThailandData).append("?");
					buf.append("game=").append(GetURLUTF8(m_gameid));
					buf.append("&action=").append(GetURLUTF8(actionid));
					buf.append("&cid=").append(GetURLUTF8(m_cid));
					buf.append("&version=").append(GetURLUTF8(m_version));
					buf.append("&model=").append(GetURLUTF8(m_model));
					buf.append("&pmodel=").append(GetURLUTF8(m_pmodel));
					buf.append("&channel=").append(GetURLUTF8(m_channel));

					DebugLog("buf.toString(): " + buf.toString());

					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					if (conn == null) {
						DebugLog("buf.toString(): conn3");
					}
					conn.setRequestMethod("GET");

					DebugLog("buf.toString(): 2");
					conn.connect();

					DebugLog("buf.toString(): 1");
					new BufferedReader(new InputStreamReader(conn.getInputStream())).close();
					
					DebugLog("conn.getResponseCode(): " + conn.getResponseCode());
					// Only HTTP 200 records the action; any other response or exception leaves it
					// unrecorded, so a later call sends it again.
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
						DebugLog("数据上传成功！");
						SaveSendThailandData(actionid);
					}else{
						DebugLog("数据上传失败！");
					}
					conn.disconnect();

				} catch (Exception e) {
					DebugLog("数据上传失败！error : " + e.getMessage());
				}
			}
		};
		thTempSendThailandData.start();
	}

	
	
	/**
	 * CurrentOrderIndex points at the next entry of m_unconsumes to hand out; isGetUnconsume is
	 * set once and never reset in this class, so pending purchases are fetched only once.
	 */
	public int CurrentOrderIndex = 0;
	public boolean isGetUnconsume = false;
	
	public String ConsumeOrder = null;
	public String m_packageName = null;
	/**
	 * Parallel arrays taken from entries [0] and [1] of getPurchases: the purchase JSON text and
	 * its signature.
	 */
	public String[] m_unconsumes;
	public String[] m_sign;

	
	/**
	 * orderID is only logged; the order consumed is ConsumeOrder, set by the pay callback or by
	 * GetUnconsumes.
	 */
	public void consumePurchases(String orderID)
	{
		try 
		{
			JSONObject jobject = new JSONObject(ConsumeOrder);
			String productid = jobject.getString("productId");
			String PayInfo = jobject.getString("developerPayload");
			JSONObject jobj = new JSONObject(PayInfo);

			DebugLog(PayInfo);
			String MoneyType = jobj.getString("MoneyType");
			String MoneyCount = jobj.getString("MoneyCount");

			// With MoneyCount 99, productId gem_1 and MoneyType THB, this gives
			// "99@@@gem_1@@@THB".
			m_purchaseInfo = MoneyCount + "@@@" + productid + "@@@" + MoneyType;

			trackEvent(EVENT_AF_PURCHASE, m_purchaseInfo);

		} catch (Exception e) {
			
			DebugLog("上传事件失败： " + orderID + "//errorInfo；" +  e.getLocalizedMessage());
		}

		DebugLog("consumePurchases : " + orderID + "/ConsumeOrder : " + ConsumeOrder);
		// Still runs when the event above failed, so a bad payload doesn't block consumption.
		GamePipSdk.getIntance().consumePurchases(ConsumeOrder);
		
		// Moves on to the next pending purchase, if there is one.
		GetUnconsumes("");
	}
	
	/**
	 * The first call loads the pending purchases, and later calls skip that step. With two
	 * pending: the first call fills GooglePayInfo for entry 0 and sets the index to 1, the next
	 * fills entry 1 and sets it to 2, and a third leaves GooglePayInfo as "".
	 */
	public void GetUnconsumes(String nullParam)
	{
		GooglePayInfo = "";
		if (!isGetUnconsume) {
			
			m_packageName = getApplication().getPackageName();
			m_unconsumes = null;
			m_sign = null;
			
			getInfo();
			
			isGetUnconsume = true;
			
			CurrentOrderIndex = 0;
			
			// isGetUnconsume is already true here, so an empty result isn't fetched again on later
			// calls.
			if (m_unconsumes == null) {
				DebugLog("没有未消费的商品");
				return  ;
				
			}
		}
		
		if (m_packageName == null || m_unconsumes == null || m_sign == null) {
			
			return;
		}
		
		DebugLog("m_unconsumes.length :" + m_unconsumes.length + "/" + CurrentOrderIndex);
		
		if (m_unconsumes.length > CurrentOrderIndex) {
			JSONObject jobj = new JSONObject();
			try {
				
				jobj.put("packagename",m_packageName);
				jobj.put("orderid", m_unconsumes[CurrentOrderIndex]);
				jobj.put("token", m_sign[CurrentOrderIndex]);
				ConsumeOrder = m_unconsumes[CurrentOrderIndex];
				jobj.put("productId", new JSONObject(m_unconsumes[CurrentOrderIndex]).getString("productId"));
				
				GooglePayInfo = jobj.toString();
				DebugLog("Purchase:" + jobj.toString());
				
				CurrentOrderIndex++;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		GamePipSdk.getIntance().onActivityPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GamePipSdk.getIntance().onActivityResume();
	}
	
	
	private String m_coinType = "@@@THB";
	private String m_MOLItemName = "@@@com.welsatix.thailand.sok.mol.";
	
	public void MOLPay(String MolItems)
	{
		MOLPaySuccess("当前未作MOL支付！");
	}
	
	/**
	 * Records the purchase event before telling Unity's MOLPaySuccess.
	 */
	public void MOLPaySuccess(String info)
	{
		trackEvent(EVENT_AF_PURCHASE, info);
		SendMessageToUnity("MOLPaySuccess", info);
	}
	
	public void MolConsume(String iteminfo)
	{
		DebugLog("MOL item upload : " + iteminfo );
		
		// Expects at least two comma fields; the first is the amount and the second the item
		// suffix.
		String[] itemFields =  iteminfo.split(",");

		trackEvent(EVENT_AF_PURCHASE, itemFields[0]+m_MOLItemName+itemFields[1]+m_coinType);
		
		DebugLog("MOL item upload : " + itemFields[0] + "/" + itemFields[1] );
		
	}
	
	@Override
	protected void onStart() {
		// Each lifecycle hook calls super first and then forwards to the SDK.
		super.onStart();
		GamePipSdk.getIntance().onActivityStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		GamePipSdk.getIntance().onActivityStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GamePipSdk.getIntance().onActivityDestroy();
	}
	
	
	/**
	 * param needs account, roleId, productId, MoneyType, MoneyCount and groupId; if any is
	 * missing, the JSONException stops the purchase. roleId is renamed roleuid in the payload.
	 */
	public void GooglePay(String param)
	{
		DebugLog("开始支付: " + "打开页面");
		
		try {
			JSONObject json = new JSONObject(param);
			String accountStr = json.getString("account");
			String role = json.getString("roleId");
			String productid = json.getString("productId");

			String MoneyType = json.getString("MoneyType");
			String MoneyCount = json.getString("MoneyCount");
			String groupId = json.getString("groupId");

			String toJson = ToJson(accountStr, role, productid, MoneyType, MoneyCount, groupId);

			DebugLog("开始支付:" + role + ";" + productid + ";" + accountStr);
			
			GamePipSdk.getIntance().GooglePay(productid, MainActivity, toJson, CreateGooglePay_gpCallback());
		
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	private final String TASK_DOWNLOAD = "task_download";
	private final String TASK_JUMP = "task_jump";
	private final String TASK_ASK = "task_ask";
	
	private String m_url;
	private String m_fileName;
	private String m_needMD5;
	/**
	 * True makes the dialog's positive button only close it; false makes it open m_url.
	 */
	private boolean m_dlOrJump;//直接下载或者跳转官网.
	private int     m_needSize;
	
	private final int SIZE_K = 1024;
	
	/**
	 * Stores the arguments and posts TASK_ASK so the dialog is built on the handler's thread,
	 * which lets callers on other threads use it.
	 */
	public void downloadApkUpdate(String url, String fileName, String needMD5, int needSize, boolean dlOrJump)
	{
		m_url = url;
		m_fileName = fileName;
		m_needMD5 = needMD5;
		m_dlOrJump = dlOrJump;
		m_needSize = needSize;
		Message msg = Message.obtain();
		msg.obj = TASK_ASK;
		mHandler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		DebugLog("onActivityResult。。。。。。。。。。。。。。。。");
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result is forwarded to the SDK after the framework has seen it.
		GamePipSdk.getIntance().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	
	/**
	 * The argument is only logged; Unity is notified through TASK_NOTI_UNCONSUME.
	 */
	public void GooglePaySuccess(String GooglePayInfo)
	{
		
		try {
			DebugLog("purchase: " + GooglePayInfo);
			postMessage(TASK_NOTI_UNCONSUME);
		
		} catch (Exception e) {
			DebugLog(e.getMessage() + "谷歌支付成功反馈异常");
		}
		
		
	}
	

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		GamePipSdk.getIntance().onBackPressed();
	}

	/**
	 * 设置随崩溃信息一同上报的游戏参数
	 */
	public String setGameParams(String RoleName, String ServerName, String VipLevel)
	{
		// The values are passed to the crash handler; the method always returns "".
		CrashHandler.getInstance().setCrashPostParams(RoleName, ServerName, VipLevel);

		return "";
	}
	
	String m_purchaseInfo = "";
	
	public void UpgradeLevel(String level)
	{
		trackEvent(EVENT_AF_LEVEL_ACHIEVED, level);
	}
	
	public void trackEvent(String eventName, String eventValue)
	{
		GamePipSdk.getIntance().trackEvent(eventName, eventValue);
	}
	
	public void currencyCode(String arg)
	{
		GamePipSdk.getIntance().currencyCode(arg);
	}
	
	
	/**
	 * The activity argument is ignored.
	 */
	public Vector<String[]> getPurchases(Activity activity)
	{
		return GamePipSdk.getIntance().getPurchases();
	}
	
	public void getInfo()
	{
		Vector<String[]> purchases = getPurchases(this);
		if(purchases == null || purchases.size() == 0 )
		{
			DebugLog("unconsume: " + "is null!");
		}else{
			DebugLog("unconsume: " + purchases);
		}
		// Leaves m_unconsumes and m_sign as they were, null when called from GetUnconsumes, if
		// nothing is pending.
		if(purchases != null && purchases.size() > 0){
			int size = purchases.size();
			m_unconsumes = new String[size];
			m_sign = new String[size];
			
			for(int i=0;i<size;i++){
				String[] str = purchases.get(i);
				String unconsume = str[0];
				
				m_unconsumes[i] = unconsume;
				String sign = str[1];
				m_sign[i] = sign;

			}
		}
	}
	
	/**
	 * Returns the first pending purchase JSON whose productId matches exactly, skips entries that
	 * fail to parse, and returns "" when none match.
	 */
	public String GetPurchaseData(String productID){
		
		Vector<String[]> purchases = getPurchases(this);
		
		if(purchases == null )
		{
			DebugLog("unconsume: " + "is null!");
		}else{
			DebugLog("unconsume: " + purchases);
		}

		if(purchases != null && purchases.size() > 0){
			int size = purchases.size();
			for(int i = 0;i<size;i++){
				String[] purchaseData = purchases.get(i);
				String purchaseData0 = purchaseData[0];
				try {
					String productId = new JSONObject(purchaseData0).getString("productId");
					if(productID.equals(productId))
						return purchaseData0;
				} catch (Exception e) {
					DebugLog("purchaseData解析有问题： " + e.getMessage());
				}
			}
				
		}
		DebugLog("商品已空！");
		return "";
	}
	
	public void sendText(String text ,String url)
	{
		GamePipSdk.getIntance().fbSendText(text, url);
	}
	
	/**
	 * Needs the keys "acheivement" and "httpURL" exactly as spelled; on missing keys or bad JSON
	 * nothing is shared and the error is logged.
	 */
	public void ShareAcheivement(String shareInfo)
	{
		String acheivement;
		String httpURL;
		try {
			JSONObject jobject = new JSONObject(shareInfo);
			acheivement = jobject.getString("acheivement");
			httpURL = jobject.getString("httpURL");
			DebugLog("acheivement: " + acheivement + "/httpURL : " + httpURL);
			sendText(acheivement, httpURL);
		} catch (Exception e) {
			DebugLog(shareInfo  + "/" + e.getMessage());
		}
	}
	
	/**
	 * Posting makes Unity's SetDebugLog receive "true" from the handler's thread.
	 */
	void InitLog()
	{
		postMessage(InitLog);
	}

	/**
	 * The parameter is only used in the log.
	 */
	public void GetAllGameInfo(String nullParam)
	{
		DebugLog(nullParam + "1111111");
	
		GetAndroidInfoAboutSendData();
		
		DebugLog(nullParam + "222222222");
	}
	
	//获取HttpRequest参数
	public void GetAndroidInfoAboutSendData() {

		DebugLog("1111111111");
		// The guard uses m_cid, which holds the device id, so when that id is null every call
		// loads again.
		if (m_cid != null && !m_cid.equals("")) {
			DebugLog("1111111111   已获取游戏信息，无需再次获取！");
			return;
		}

		PackageInfo packInfo = null;

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		String AndroidIMEI = null;
		try {
			AndroidIMEI = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		String AndroidModeol = Build.MODEL;

		m_cid = AndroidIMEI;
		m_pmodel = AndroidModeol;
		m_model = "Android";
		m_gameid = this.getString(R.string.GameCode);
		m_SendThailandData = this.getString(R.string.SendThailandData);

		final PackageManager pm = getPackageManager();
		try {
			packInfo = pm.getPackageInfo(getPackageName(), 0);
			 
			 m_version=packInfo.versionName;

			//推广渠道
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			m_channel = appInfo.metaData.getString("CHANNEL");
		} catch (Exception e2) {
			e2.printStackTrace();
			return;
		}

		DebugLog(m_cid + "/.....m_pmodel" + m_pmodel + "/" + "/m_model" + m_model + "/m_gameid" + m_gameid
				+ "/m_SendThailandData " + m_SendThailandData + "/ m_version " + m_version + "/m_channel " + m_channel);
	}

}
