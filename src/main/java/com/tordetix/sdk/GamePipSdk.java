/*
 * Single facade for the game's third-party services. onActivityCreate loads config.properties,
 * records phone details and the client version in GamePipTools, and always builds the Facebook,
 * Google and LINE wrappers. It builds Appsflyer, Chartboost and Twitter only when their
 * GamePipTools support flags are set. Lifecycle methods forward to the wrappers under the same
 * flags. Public methods mostly delegate to a wrapper after storing the caller's callback or
 * request parameters in static fields. Each later call overwrites those fields, so only the latest
 * request's values are kept.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.GraphResponse;
import com.tordetix.appsflyer.AppsflyerInterface;
import com.tordetix.callback.FacebookCallBack;
import com.tordetix.callback.FacebookFriendListCallBack;
import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.callback.FacebookMeCallBack;
import com.tordetix.callback.GoogleLoginCallBack;
import com.tordetix.callback.GooglePayCallBack;
import com.tordetix.callback.InitCallBack;
import com.tordetix.callback.LoginCallBack;
import com.tordetix.chartboost.ChartboostInterface;
import com.tordetix.facebook.FacebookInterface;
import com.tordetix.google.GoogleInterface;
import com.tordetix.google.GoogleLoginActivity;
import com.tordetix.line.LineInterface;
import com.tordetix.tools.GamePipPhoneInfo;
import com.tordetix.tools.GamePipTools;
import com.tordetix.twitter.TwitterInterface;

import java.io.IOException;
import java.util.Vector;

public class GamePipSdk
{

	/**
	 * Created on the first getIntance call and shared by every caller, including GamePipHandler
	 * and LineInterface.
	 */
	private static GamePipSdk sdk;
	String configName = "config.properties";
	/**
	 * The activity passed to onActivityCreate. GamePipHandler shows its messages on it, and
	 * LineInterface starts its intent from it.
	 */
	public Activity act;
	public Context context;
	/**
	 * Becomes true only after onActivityCreate has built every wrapper and finished without an
	 * IOException.
	 */
	boolean isInit = false;

	private GamePipPhoneInfo phoneInfo;
	private LineInterface line;
	private AppsflyerInterface appsflyer;
	private ChartboostInterface chartboost;
	private TwitterInterface twitter;

	public static FacebookInterface fb;
	public static LoginCallBack lc;
	public static FacebookLoginCallBack fbcallback;
	private static GamePipLoginActivity la;
	private GoogleInterface gp;
	public static GoogleLoginCallBack googleLoginCallBack;

	public static FacebookCallBack facebookCallback;
	public static FacebookMeCallBack meCallback;
	public static FacebookFriendListCallBack friendListcallback;
	/**
	 * Parameters of the latest getFriendList or getInvitableFriendList call, overwritten on every
	 * call.
	 */
	public static int picW;
	public static int picH;
	public static int limit;
	public static boolean isCustomLimit;
	public static int request_id;
	public static GraphResponse.PagingDirection direction;

	public static GamePipSdk getIntance()
	{

		if (sdk == null)
		{
			sdk = new GamePipSdk();
		}
		return sdk;
	}

	public static GamePipLoginActivity getLoginActivity()
	{
		if (la == null)
		{
			la = new GamePipLoginActivity();
		}
		return la;
	}

	/**
	 * 系统回调方法
	 */
	private void onActivityCreate()
	{

		gp.onActivityCreate(act);

		fb.onActivityCreate(act);

		if (GamePipTools.isSupportAppsflyer)
		{
			appsflyer.onActivityCreate();
		}
		if (GamePipTools.isSupportChartboost)
		{
			chartboost.onActivityCreate();
		}
		if (GamePipTools.isSupportTwitter)
		{
			twitter.onActivityCreate();
		}

	}

	/**
	 * SDK初始化回调方法
	 * 
	 * @param initCallBack
	 */
	public void onActivityCreate(Activity act, InitCallBack initCallBack)
	{
		try
		{

			sdk = getIntance();
			this.act = act;
			context = act;

			// Loaded before the GamePipTools support flags and keys are read below. An IOException
			// from any step in this try jumps to the catch.
			GamePipTools.loadPropertyFile(context, configName);

			phoneInfo = new GamePipPhoneInfo(act);
			// Phone number and model are kept in GamePipTools and later sent by
			// GamePipLoginActivity's BillingAPI calls.
			GamePipTools.phone = phoneInfo.getNativePhoneNumber();
			GamePipTools.model = phoneInfo.getPhoneModel();

			fb = new FacebookInterface();

			gp = new GoogleInterface();

			if (GamePipTools.isSupportAppsflyer)
			{
				appsflyer = new AppsflyerInterface(GamePipTools.appflyerDevKey, act);
			}

			if (GamePipTools.isSupportChartboost)
			{
				chartboost = new ChartboostInterface(GamePipTools.chartboostAppId, GamePipTools.chartboostAppSignature,
						act);

			}
			if (GamePipTools.isSupportTwitter)
			{
				twitter = new TwitterInterface(act, GamePipTools.twitter_key, GamePipTools.twitter_secret,
						GamePipTools.twitter_callback_url);
			}

			line = new LineInterface();

			GamePipTools.clientVersion = GamePipTools.getVersion(act);

			// Forwarding runs only after all wrappers are built. isInit is set and code 0 reported
			// only when nothing has thrown.
			onActivityCreate();
			isInit = true;
			initCallBack.initCallBack(0, "init success");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// Reports code 1 with the exception text. isInit stays false, and wrappers built
			// before the failure remain assigned.
			initCallBack.initCallBack(1, e.toString());
		}

	}

	/**
	 * 系统回调方法
	 */
	public void onActivityResume()
	{

		fb.onActivityResume();

		if (GamePipTools.isSupportAppsflyer)
		{
			appsflyer.onActivityResume();
		}
		if (GamePipTools.isSupportChartboost)
		{
			chartboost.onActivityResume();
		}
	}

	/**
	 * 系统回调方法
	 */
	public void onActivityPause()
	{

		fb.onActivityPause();
		if (GamePipTools.isSupportAppsflyer)
		{
			appsflyer.onActivityPause();
		}
		if (GamePipTools.isSupportChartboost)
		{
			chartboost.onActivityPause();
		}
	}

	/**
	 * 系统回调方法
	 */
	public void onActivityDestroy()
	{
		gp.onActivityDestroy();

	}

	/**
	 * 系统回调方法
	 */
	public void onActivityStart()
	{

		if (GamePipTools.isSupportChartboost)
		{
			chartboost.onActivityStart();
		}
	}

	/**
	 * 系统回调方法
	 */
	public void onActivityStop()
	{
		if (GamePipTools.isSupportAppsflyer)
		{
			appsflyer.onActivityStop();
		}
		if (GamePipTools.isSupportChartboost)
		{
			chartboost.onActivityStop();
		}
	}

	/**
	 * 系统回调方法
	 */
	public void onBackPressed()
	{

		if (GamePipTools.isSupportChartboost)
		{
			chartboost.onBackPressed();
		}
	}

	/**
	 * 系统回调方法
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Facebook and Google always receive results. Twitter receives them, along with the saved
		// activity, only when it is enabled.
		fb.onActivityResult(requestCode, resultCode, data);

		gp.onActivityResult(requestCode, resultCode, data);

		if (GamePipTools.isSupportTwitter)
		{
			twitter.onActivityResult(requestCode, resultCode, data, act);
		}
	}

	/**
	 * appflyer跟踪事件
	 * 
	 * @param eventName
	 * @param eventValue
	 */
	public void trackEvent(String eventName, String eventValue)
	{
		// Requires isSupportAppsflyer to have been true during onActivityCreate, since only then
		// is appsflyer built. currencyCode and CustomerUserId share this requirement.
		appsflyer.trackEvent(eventName, eventValue);
	}

	/**
	 * appflyer统计设置本地货币名字
	 * 
	 * @param currency
	 */
	public void currencyCode(String currency)
	{
		appsflyer.currencyCode(currency);
	}

	/**
	 * appflyer保存用户id
	 * 
	 * @param id
	 */
	public void CustomerUserId(String id)
	{
		appsflyer.CustomerUserId(id);
	}

	/**
	 * 使用line分享文字
	 * 
	 * @param text
	 */
	public void LineSendText(String text)
	{
		line.sendText(text);
	}

	/**
	 * SDK登录回调方法
	 * 
	 * @param activity
	 * @param lc
	 */
	public void Login(Activity activity, LoginCallBack lc)
	{
		// The callback is stored statically and invoked by GamePipLoginActivity after a successful
		// login. A second Login call replaces it. The activity is started with request code 1.
		GamePipSdk.lc = lc;
		activity.startActivityForResult(new Intent(activity, GamePipLoginActivity.class), 1);
	}

	/**
	 * facebook登录方法
	 * 
	 * @param activity
	 * @param fbcallback
	 */
	public void FacebookLogin(Activity activity, FacebookLoginCallBack fbcallback)
	{
		// fbcallback is static, and GamePipLoginActivity also assigns it, so whichever assignment
		// ran last receives the Facebook result.
		this.fbcallback = fbcallback;
		fb.login(fb.authButton);
	}

	/**
	 * facebook登录方法
	 * 
	 * @param activity
	 * @param fbcallback
	 */
	public void FacebookLoginOnce(Activity activity, FacebookLoginCallBack fbcallback)
	{
		this.fbcallback = fbcallback;
		fb.login_once(fb.authButton);
	}

	/**
	 * facebook登出方法
	 */
	public void FacebookLogOut()
	{

		fb.logOut();
	}

	/**
	 * facebook发送文字到个人主页和好友好友
	 * 
	 * @param text
	 * @param target
	 */
	public void fbSendText(String text, String target)
	{
		fb.fbSendText(text, target);
	}

	/**
	 * facebook对指定好友，发送请求
	 * 
	 * @param requestContent
	 */
	public void sendFriendRequest(String requestContent)
	{
		fb.sendFriendRequest(requestContent);
	}

	/**
	 * 是否facebook登录
	 * 
	 * @return
	 */
	public boolean isFbLogin()
	{
		return fb.isLogin();
	}

	/**
	 * 获取好友图片、id、name列表
	 * 
	 * @param picW
	 * @param picH
	 * @param isCustomLimit是否自定义好友列表图片获取个数
	 * @param limit
	 *            限制个数
	 */
	public void getFriendList(int picW, int picH, boolean isCustomLimit, int limit,
			FacebookFriendListCallBack friendListcallback)
	{
		this.friendListcallback = friendListcallback;
		this.picW = picW;
		this.picH = picH;
		this.isCustomLimit = isCustomLimit;
		this.limit = limit;
		fb.getFriendList(picW, picH, isCustomLimit, limit);
	}

	/**
	 * 获取list
	 * 
	 * @param direction
	 * @param facebookCallback
	 */
	public void getRequestForPagedResults(GraphResponse.PagingDirection direction, FacebookCallBack facebookCallback)
	{
		this.facebookCallback = facebookCallback;
		this.direction = direction;
		fb.getRequestForPagedResults(direction);
	}

	/**
	 * 是否第一页
	 * 
	 * @return
	 */
	public boolean isFirstPage()
	{
		return fb.isFirstPage();
	}

	/**
	 * 是否最后一页
	 * 
	 * @return
	 */
	public boolean isLastPage()
	{
		return fb.isLastPage();
	}

	/**
	 * 获取app请求表
	 * 
	 * @param facebookCallback
	 */
	public void getAppRequest(FacebookCallBack facebookCallback)
	{
		this.facebookCallback = facebookCallback;
		fb.getAppRequest();
	}

	/**
	 * 获取指定的请求id
	 * 
	 * @param request_id
	 */
	public void getDeleteObjectRequest(int request_id)
	{
		this.request_id = request_id;
		fb.getDeleteObjectRequest(request_id);
	}

	/**
	 * 获取自身id ,name
	 * 
	 * @param meCallback
	 */
	public void getNewMeRequest(FacebookMeCallBack meCallback)
	{
		this.meCallback = meCallback;
		fb.getNewMeRequest();
	}

	/**
	 * 获取可以邀请到app好友列表
	 * 
	 * @param facebookCallback
	 */
	public void getInvitableFriendList(int picW, int picH, boolean isCustomLimit, int limit,
			FacebookCallBack facebookCallback)
	{
		this.facebookCallback = facebookCallback;

		this.picW = picW;
		this.picH = picH;
		this.isCustomLimit = isCustomLimit;
		this.limit = limit;

		fb.getInvitableFriendList(picW, picH, isCustomLimit, limit);
	}

	/**
	 * 是否完成初始化
	 * 
	 * @return
	 */
	public boolean isInitialize()
	{
		return isInit;
	}

	public void GoogleLogin(Activity activity, GoogleLoginCallBack googleLoginCallBack)
	{
		// Passes action 1 in the extras. startActivity gives no result back to the calling
		// activity, so the result reaches the caller only through whatever invokes the stored
		// googleLoginCallBack.
		this.googleLoginCallBack = googleLoginCallBack;
		Intent it = new Intent();

		it.setClass(activity, GoogleLoginActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("action", 1);
		it.putExtras(bundle);
		activity.startActivity(it);
	}

	public void GooglePay(String productId, Activity activity, String developerPayload, GooglePayCallBack googlePayCallBack)
	{
		// Requires onActivityCreate to have built gp. getPurchases and consumePurchases have the
		// same requirement.
		gp.charge(productId, activity, developerPayload, googlePayCallBack);

	}

	public Vector<String[]> getPurchases()
	{
		return gp.getPurchases();
	}

	public void consumePurchases(String token)
	{
		gp.consumePurchases(token);
	}

	/**
	 * Twitter发送消息
	 * 
	 * @param text
	 */
	public void TwitterSendText(String text)
	{
		// Requires isSupportTwitter to have been true during onActivityCreate, since twitter is
		// only built then.
		twitter.sendText(text);
	}

}
