/*
 * Host screen for trying the SDK. onCreate initialises GamePipSdk with a callback that only logs,
 * binds the shared GamePipHandler, and wires a login button. The login result is formatted into
 * text and shown through handler message 1. The pay button has no action.
 */
package com.tordetix.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tordetix.callback.InitCallBack;
import com.tordetix.callback.LoginCallBack;
import com.tordetix.handler.GamePipHandler;

public class GamePipMainActivity extends Activity
{
	protected Activity MainActivity;
	GamePipHandler myHandler;
	Message msg;
	String result;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lib_activity_main);

		MainActivity = this;

		myHandler = GamePipHandler.getMyHandler();
		msg = GamePipHandler.getMessage();

		InitCallBack icb = new InitCallBack()
		{
			@Override
			public void initCallBack(int code, String str)
			{
				Log.e("sdk", str);

			}
		};
		// Must run before the login button is used. The login activity's Facebook path relies on
		// GamePipSdk.fb, which is created here.
		GamePipSdk.getIntance().onActivityCreate(this, icb);

		Button login = (Button) findViewById(R.id.b);
		login.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				LoginCallBack lcb = new LoginCallBack()
				{
					@Override
					public void loginCallBack(int code, String[] str)
					{
						Log.e("sdk", String.valueOf(code));

						// On 200, str is the BillingAPI login result: index 0 is the code and
						// indices 1 to 4 are read here. Any other code is shown as "Login fail:
						// code = N". The callback runs on GamePipLoginActivity's background
						// thread, so the text is posted to the handler for display on the UI
						// thread.
						if (code == 200)
						{
							result = "Login success: name = " + str[1] + " password = " + str[2] + " accountid = "
									+ str[3] + " message = " + str[4];
						}
						else
						{
							result = "Login fail: code = " + code;
						}
						msg.what = 1;
						myHandler.setText(result);
						myHandler.sendMessage(msg);

					}
				};
				GamePipSdk.getIntance().Login(MainActivity, lcb);
			}
		});

		Button pay = (Button) findViewById(R.id.b1);
		pay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

			}
		});
	}

}
