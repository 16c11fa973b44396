/*
 * Login screen for the SDK. With a view it first shows a chooser with an account button and a
 * Facebook button, and the account button switches to the login or register layouts. Without a
 * view it starts Facebook login at once. A Facebook success is turned into an account
 * registration, and registration falls through to login. Reg and Login call BillingAPI on
 * background threads and report failures through the shared GamePipHandler, as what 1 for text or
 * what 2 for a string resource. A successful login goes to GamePipSdk.lc and closes the activity.
 * The static la lets the static Facebook callback reach the live instance.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.login.widget.LoginButton;
import com.tordetix.billing.BillingAPI;
import com.tordetix.callback.FacebookLoginCallBack;
import com.tordetix.handler.GamePipHandler;
import com.tordetix.tools.GamePipTools;

import java.io.IOException;
import java.util.Arrays;

public class GamePipLoginActivity extends Activity implements View.OnClickListener
{
	/**
	 * Set in onCreate to the newest instance. flc and exit reach the activity only through this
	 * field.
	 */
	public static GamePipLoginActivity la;

	// 登录
	Button loginButton;
	Button changeRegButton;
	EditText accountEdit;
	EditText passwordEdit;
	ImageButton backChangeLogin;

	// 切换登录
	Button changeLogin, googleButton;
	Button facebookButton;

	// 注册
	Button regButton;
	ImageButton backLogin;
	EditText accountRegEdit;
	EditText passwordRegEdit;
	EditText password2RegEdit;

	// facebook
	public LoginButton authButton;

	// handler
	GamePipHandler myHandler;
	Message msg;

	String account;
	String password;

	/**
	 * Fixed password given to every account created from a Facebook login. fb_prefix is prepended
	 * to the Facebook string to form the account name.
	 */
	String public_pwd = "PUBLIC_PASSWORD_PLACEHOLDER";
	String fb_prefix = "fb:";

	/**
	 * Code 0 registers the account "fb:" + str with the fixed password, and Reg then logs in. Code
	 * 1 shows str through handler message 1. Other codes are ignored. Every path needs la, and
	 * code 1 also needs its myHandler and msg, to be set.
	 */
	public static FacebookLoginCallBack flc = new FacebookLoginCallBack()
	{

		@Override
		public void facebookLoginCallBack(int code, String str)
		{
			if (code == 0)
			{
				la.account = la.fb_prefix + str;
				la.password = la.public_pwd;
				la.Reg();
			}
			else if (code == 1)
			{
				la.msg.what = 1;
				la.myHandler.setText(str);
				la.myHandler.sendMessage(la.msg);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e("facebook", "GamePipLoginActivity come back");
		// isHasView picks the full chooser layout, or an empty layout where Facebook login starts
		// immediately without user input.
		if (GamePipTools.isHasView)
		{
			setContentView(R.layout.gamepip_login_center_act);
		}
		else
		{
			setContentView(R.layout.no_view);
		}

		// Assigned before the Facebook login below is started, so that flc can reach this instance
		// when the result arrives.
		la = this;

		if (GamePipTools.isHasView)
		{
			initChangeLoginView();
		}
		else
		{
			initFacebookButton();
			GamePipSdk.fbcallback = flc;
			GamePipSdk.fb.login(authButton);
		}

		// The first call creates the handler on this UI thread, binding it to the main Looper. The
		// Reg and Login threads can therefore post messages that are shown on the UI thread.
		myHandler = GamePipHandler.getMyHandler();
		msg = GamePipHandler.getMessage();

	}

	/**
	 * 初始化登录切换界面
	 */
	public void initChangeLoginView()
	{
		changeLogin = (Button) findViewById(R.id.btn_pip_login);
		changeLogin.setOnClickListener(this);

		facebookButton = (Button) findViewById(R.id.facebook_login_button);
		facebookButton.setOnClickListener(this);
		initFacebookButton();
	}

	/**
	 * 初始化登录面板
	 */
	public void initLoginView()
	{
		// Must run right after setContentView with the login layout, since findViewById searches
		// only the current layout. Fields from earlier layouts keep pointing at views that are no
		// longer shown.
		backChangeLogin = (ImageButton) findViewById(R.id.back_change_view);
		backChangeLogin.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.btn_pip_login);
		loginButton.setOnClickListener(this);

		changeRegButton = (Button) findViewById(R.id.tv_reg);
		changeRegButton.setOnClickListener(this);

		accountEdit = (EditText) findViewById(R.id.et_username);

		passwordEdit = (EditText) findViewById(R.id.et_password);
	}

	/**
	 * 初始化注册面板
	 */
	public void initRegView()
	{
		regButton = (Button) findViewById(R.id.btn_pip_reg);
		regButton.setOnClickListener(this);

		backLogin = (ImageButton) findViewById(R.id.back_login_view);
		backLogin.setOnClickListener(this);
		// The register layout reuses the et_username and et_password ids, so these lookups find
		// the register form's fields.
		accountRegEdit = (EditText) findViewById(R.id.et_username);
		passwordRegEdit = (EditText) findViewById(R.id.et_password);
		password2RegEdit = (EditText) findViewById(R.id.et_password2);
	}

	/**
	 * @param pwd
	 * @param pwd2
	 * @return 密码是否一致
	 */
	public boolean isPwdSame(String pwd, String pwd2)
	{
		// Exact, case-sensitive comparison. EditText text is never null, so the callers below
		// always pass non-null strings.
		return pwd.equals(pwd2);
	}

	/**
	 * facebook登录
	 */
	public void initFacebookButton()
	{
		RelativeLayout myLayout = (RelativeLayout) super.findViewById(R.layout.facebook_button);
		// Built in code rather than taken from a layout. This is the button that onCreate and the
		// Facebook click hand to GamePipSdk.fb.login.
		authButton = new LoginButton(this);
		authButton.setReadPermissions(Arrays.asList("email", "user_likes", "user_status"));
	}

	/**
	 * Reads the account and password fields as they are when the thread runs. result[0] is a
	 * numeric status string. For example, "200" or "101" leads to Login(), which starts its own
	 * thread, while "500" shows "reg fail: code = 500". An IOException shows pip_reg_fail.
	 */
	public void Reg()
	{
		new Thread()
		{
			public void run()
			{
				String[] result;
				try
				{
					result = BillingAPI.Reg(account, password, GamePipTools.gameCode, GamePipTools.clientVersion,
							GamePipTools.Channel, GamePipTools.model, "", GamePipTools.phone);
					// 注册成功后直接就调登录了
					if (Integer.valueOf(result[0]) == 200
							|| Integer.valueOf(result[0]) == 101)
					{
						Login();
					}
					else
					{
						msg.what = 1;
						myHandler.setText("reg fail: code = " + result[0]);
						myHandler.sendMessage(msg);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					msg.what = 2;
					myHandler.setResId(R.string.pip_reg_fail);
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * On "200" the whole result array goes to GamePipSdk.lc, set by GamePipSdk.Login, and then the
	 * activity closes. The callback runs on this background thread, not the UI thread. Any other
	 * code shows "Login fail: code = X", and an IOException shows pip_login_fail.
	 */
	public void Login()
	{
		new Thread()
		{
			public void run()
			{
				String[] result;
				try
				{
					result = BillingAPI.Login(account, password, GamePipTools.gameCode, GamePipTools.phone);
					if (Integer.valueOf(result[0]) == 200)
					{
						GamePipSdk.lc.loginCallBack(Integer.valueOf(result[0]), result);
						// exit finishes the instance held in la, which is the most recently
						// created login activity.
						GamePipLoginActivity.this.exit();
					}
					else
					{
						msg.what = 1;
						myHandler.setText("Login fail: code = " + result[0]);
						myHandler.sendMessage(msg);
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
					msg.what = 2;
					myHandler.setResId(R.string.pip_login_fail);
					myHandler.sendMessage(msg);
				}
			}
		}.start();

	}

	public void onClick(View v)
	{
		// View does not override equals, so every test here compares object identity. changeLogin
		// and loginButton share the btn_pip_login id, but they come from separately inflated
		// layouts and are different objects.
		if (v.equals(changeLogin))
		{
			setContentView(R.layout.gamepip_login_view);
			initLoginView();
		}
		else if (v.equals(facebookButton))
		{
			GamePipSdk.fbcallback = flc;
			GamePipSdk.fb.login(authButton);
		}
		else if (v.equals(backChangeLogin))
		{
			setContentView(R.layout.gamepip_login_center_act);
			initChangeLoginView();
		}
		else if (v.equals(loginButton))
		{
			// The name is checked before the password, so only one error toast appears per click.
			// Login starts only when both fields are non-empty.
			if (accountEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, R.string.pip_reg_name_err, Toast.LENGTH_SHORT).show();
			}
			else if (passwordEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, R.string.pip_reg_pwd_err, Toast.LENGTH_SHORT).show();
			}
			else
			{
				account = accountEdit.getText().toString();
				password = passwordEdit.getText().toString();
				Login();
			}
		}
		else if (v.equals(changeRegButton))
		{
			setContentView(R.layout.gamepip_reg_view);
			initRegView();
		}
		else if (v.equals(backLogin))
		{
			setContentView(R.layout.gamepip_login_view);
			initLoginView();
		}
		else if (v.equals(regButton))
		{
			// All three fields must be non-empty and the two passwords equal before Reg runs.
			// Empty fields are reported in order, and a mismatch shows pip_reg_pwd2_err.
			if (accountRegEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, R.string.pip_reg_name_err, Toast.LENGTH_SHORT).show();
			}
			else if (passwordRegEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, R.string.pip_reg_pwd_err, Toast.LENGTH_SHORT).show();
			}
			else if (password2RegEdit.getText().toString().equals(""))
			{
				Toast.makeText(this, R.string.pip_reg_pwd_err, Toast.LENGTH_SHORT).show();
			}
			else if (isPwdSame(passwordRegEdit.getText().toString(), password2RegEdit.getText().toString()))
			{
				account = accountRegEdit.getText().toString();
				password = passwordRegEdit.getText().toString();
				Reg();
			}
			else
			{
				Toast.makeText(this, R.string.pip_reg_pwd2_err, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Facebook login is started from this activity, so its result arrives here and must be passed
	 * to GamePipSdk.fb to complete the login.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		GamePipSdk.fb.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 关闭登录界面
	 */
	public void exit()
	{
		// Exceptions from finish are printed and swallowed, and nothing happens if la is null.
		try
		{
			if (la != null)
			{
				la.finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onResume()
	{
		super.onResume();
	}
}
