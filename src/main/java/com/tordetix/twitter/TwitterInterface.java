/*
 * The constructor only stores the activity and credentials, and onActivityCreate must run before
 * sendText because it creates the twitter4j client. The request token, access token and pending
 * text are fields shared between the two worker threads and the UI thread. The pending text links
 * the first, unauthorized send to the later result delivered through onActivityResult.
 */
package com.tordetix.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Posts text to Twitter as the user. Without an access token the text is kept, Twitter's
 * authorization page is opened for result, and the text is posted once onActivityResult brings
 * the callback URL with its oauth_verifier. Network calls run off the main thread.
 */
public class TwitterInterface
{
	public static final int TWITTER_REQUEST_CODE = 140;

	private Activity act;
	private String key;
	private String secret;
	private String callbackUrl;

	private Twitter twitter;
	/**
	 * Kept from sendText so onActivityResult can pair it with the verifier; a second unauthorized
	 * send replaces it.
	 */
	private RequestToken requestToken;
	private AccessToken accessToken;
	/**
	 * Only one text can wait, so a second send before authorization overwrites the first.
	 */
	private String pendingText;

	public TwitterInterface(Activity act, String key, String secret, String callbackUrl)
	{
		this.act = act;
		this.key = key;
		this.secret = secret;
		this.callbackUrl = callbackUrl;
	}

	public void onActivityCreate()
	{
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(key, secret);
	}

	public void sendText(final String text)
	{
		new Thread("th_twitter_send")
		{
			public void run()
			{
				try
				{
					if (accessToken != null)
					{
						post(text);
						return;
					}
					pendingText = text;
					// Passing the callback URL makes Twitter redirect there after approval,
					// carrying the oauth_verifier that onActivityResult reads.
					requestToken = twitter.getOAuthRequestToken(callbackUrl);
					final Uri uri = Uri.parse(requestToken.getAuthorizationURL());
					// The activity is started from the UI thread rather than the worker thread.
					act.runOnUiThread(new Runnable()
					{
						public void run()
						{
							act.startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), TWITTER_REQUEST_CODE);
						}
					});
				}
				catch (TwitterException e)
				{
					Log.e("twitter", e.toString());
				}
			}
		}.start();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity)
	{
		// A cancel or an empty result returns here and leaves pendingText and requestToken in
		// place, so nothing is posted.
		if (requestCode != TWITTER_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
		{
			return;
		}
		final String verifier = data.getData().getQueryParameter("oauth_verifier");
		new Thread("th_twitter_token")
		{
			public void run()
			{
				try
				{
					accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					if (pendingText != null)
					{
						post(pendingText);
						// Cleared only after a successful post; if the post throws, the text stays
						// pending.
						pendingText = null;
					}
				}
				catch (TwitterException e)
				{
					Log.e("twitter", e.toString());
				}
			}
		}.start();
	}

	private void post(String text) throws TwitterException
	{
		// updateStatus runs the network call, and the logged value is the id Twitter gives the new
		// status.
		Log.e("twitter", "status posted: " + twitter.updateStatus(text).getId());
	}
}
