/*
 * Wraps the Facebook SDK for an Android game activity, covering login, Graph API friend,
 * invitable-friend, app-request, paging, delete and profile calls, link sharing and game requests.
 * onActivityCreate must run first: it initializes the SDK, builds the CallbackManager and dialogs,
 * and registers the login callback, and onActivityResult must forward results so those callbacks
 * fire. Each public request method runs at once when an access token exists; otherwise it sets a
 * pending flag and clicks the LoginButton, and every login outcome replays the flagged requests
 * through loginAfterRequest. Results go to callback objects in GamePipSdk static fields, and list
 * responses are kept in a static field that paging reads.
 */
package com.tordetix.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.tordetix.sdk.GamePipSdk;
import com.tordetix.sdk.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookInterface {
	private ShareDialog shareDialog;
	private CallbackManager callbackManager;
	public LoginButton authButton;
	private Context context;
	/**
	 * Login outcomes send FACEBOOK_LOGIN_OK or FACEBOOK_LOGIN_FAILED to GamePipSdk.fbcallback.
	 */
	public final int FACEBOOK_LOGIN_OK=0;
	public final int FACEBOOK_LOGIN_FAILED =1;
	public final int FACEBOOK_SHARE_OK =103;
	public final int FACEBOOK_SHARE_FAILED =104;
	public final int EVENT_MULTI_PLATFORM_IS_LOGIN_OK=105;
	public final int EVENT_MULTI_PLATFORM_IS_LOGIN_FAILED=106;
	/**
	 * Last friend, invitable-friend or paged response, shared by all instances; paging,
	 * isFirstPage and isLastPage read it, while app-request and profile responses never replace
	 * it.
	 */
	private static GraphResponse response;
	/**
	 * Each flag marks a request put off until login finishes. Only the request's completion
	 * callback clears its flag, or paging that finds no page to go to.
	 */
	private boolean isFriendList,isInvitableFriend,isAppRequest,isRequestForPagedResults,isDeleteObjectRequest,isMe;
	private Activity act;
	GameRequestDialog requestDialog;

	/**
	 * Set from the access token on each successful login.
	 */
	String userid;
	/**
	 * The button is built in code and used only to start login through performClick, so the read
	 * permissions set here are the ones that login asks for.
	 */
	public void initFacebookButton(){
		RelativeLayout layoutGroup = (RelativeLayout)act.findViewById(R.layout.facebook_button);
		authButton = new LoginButton(context);
		authButton.setReadPermissions(Arrays.asList(
                "email","user_likes","user_status","user_friends"));
	}
	/**
	 * The SDK is initialized before the CallbackManager and dialogs are created, and act must be
	 * set before initFacebookButton runs.
	 */
	public void onActivityCreate(Activity pActivity) {
		  context=pActivity;
		  act = pActivity;
		  isFriendList=false;
		  FacebookSdk.sdkInitialize(context);
		  callbackManager = CallbackManager.Factory.create();
		  requestDialog = new GameRequestDialog(pActivity);
		 initFacebookButton();
			// Callback registration
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			    @Override
			    public void onSuccess(LoginResult loginResult) {
			    		AccessToken accessToken = loginResult.getAccessToken();
						userid=accessToken.getUserId();
						String token = accessToken.getToken();
						// The host gets user id and token joined by "@@@", e.g. id 123 and token
						// abc give "123@@@abc".
						if(GamePipSdk.fbcallback!=null)
							GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_OK, userid+"@@@"+token);
			    		// Cleared after each outcome, so a registered callback hears one login
			    		// result and must be set again for the next.
			    		GamePipSdk.fbcallback=null;
			    	    Log.e("facebook", userid);
			    	    // Pending requests replay after success, cancel and error alike.
			    	    loginAfterRequest();
			    }

			    @Override
			    public void onCancel() {
			    	if(GamePipSdk.fbcallback!=null)
			    		GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_FAILED, "closed login");
			    	GamePipSdk.fbcallback=null;
			    	Log.e("facebook", "cancel");
			    	
			    	loginAfterRequest();
			    }

			    @Override
			    public void onError(FacebookException exception) {
			    	if(GamePipSdk.fbcallback!=null)
			    		GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_FAILED, exception.toString());
			    	GamePipSdk.fbcallback=null;
			    	Log.e("facebook", exception.toString());
			    	loginAfterRequest();
			    }
			});

		  shareDialog= new ShareDialog(context);
		  shareDialog.registerCallback(callbackManager,shareCallback);

		}
	
	/**
	 * True only when the stored response has a paging object whose "previous" is missing or empty;
	 * with no stored response or no paging object it returns false, as isLastPage does.
	 */
	public boolean isFirstPage(){
		boolean _isFirstPage=false;
		if(response != null){
			JSONObject pagination = response.getJSONObject();
			if(pagination!=null){
				JSONObject pages=pagination.optJSONObject("paging");
				if(pages!=null){
					String _previous = pages.optString("previous");
					if(Utility.isNullOrEmpty(_previous))
						_isFirstPage = true;
				}
			}
		}
		return _isFirstPage;
	}
	public boolean isLastPage(){
		boolean _isLastPage=false;
		if(response != null){
			JSONObject pagination = response.getJSONObject();
			if(pagination!=null){
				JSONObject pages=pagination.optJSONObject("paging");
				if(pages!=null){
					String _next = pages.optString("next");
					if(Utility.isNullOrEmpty(_next))
						_isLastPage = true;
				}
			}
		}
		return _isLastPage;
	}
	/**
	 * The arguments are used only on the immediate path; after a login the replay takes picW,
	 * picH, isCustomLimit and limit from GamePipSdk instead.
	 */
	public void getFriendList(final int pictureWidth,final int pictureHeight,boolean limitOn,int limit){
		if(isLogin()){
			GraphFriendRequest(pictureWidth,pictureHeight,limitOn,limit);
		}else{
			isFriendList=true;
			authButton.performClick();
		}
		
	}
	/**
	 * As with getFriendList, a replay after login reads its sizes and limit from GamePipSdk, not
	 * from these arguments.
	 */
	public void getInvitableFriendList(final int pictureWidth,final int pictureHeight,boolean limitOn,int limit){
		if(isLogin()){
			GraphInvitableRequest(pictureWidth,pictureHeight,limitOn,limit);
		}else{
			isInvitableFriend=true;
			authButton.performClick();
		}
		
	}
	public void getAppRequest(){
		if(isLogin()){
			getFbAppRequest();
		}else{
			isAppRequest=true;
			authButton.performClick();
		}
	}
	/**
	 * Pages from the stored static response, so a list request must have completed first; without
	 * it, or without a page in that direction, nothing is asked and no callback comes.
	 */
	public void getRequestForPagedResults(GraphResponse.PagingDirection direction){
		if(isLogin()){
			getRequestForPagedResults(direction,response);
		}else{
			isRequestForPagedResults=true;
			authButton.performClick();
		}
	}
	/**
	 * A replay after login deletes GamePipSdk.request_id rather than this argument.
	 */
	public void getDeleteObjectRequest(int request_id){
		if(isLogin()){
			getFbDeleteObjectRequest(request_id);
		}else{
			isDeleteObjectRequest=true;
			authButton.performClick();
		}
	}
	public void getNewMeRequest(){
		if(isLogin()){
			getFbNewMeRequest();
		}else{
			isMe=true;
			authButton.performClick();
		}
	}
	/**
	 * When already logged in, GamePipSdk.fbcallback is called without a null check, so the host
	 * must set it first; otherwise the result arrives through the registered login callback.
	 */
	public void login(LoginButton fbLogin){
		Log.e("facebook", "multiPlatformSharing_login");
		if(isLogin()){
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    	GamePipSdk.fbcallback.facebookLoginCallBack(FACEBOOK_LOGIN_OK, accessToken.getUserId()+"@@@"+accessToken.getToken());
			GamePipSdk.fbcallback=null;
    	  Log.e("facebook", "userid = "+accessToken.getUserId());
		}
		else{		
			fbLogin.performClick();
		}
	}
	/**
	 * Logging out first makes the click always open a fresh login rather than reuse the current
	 * token.
	 */
	public void login_once(LoginButton fbLogin){
		Log.e("facebook", "multiPlatformSharing_login");
		if(isLogin())
			LoginManager.getInstance().logOut();
		fbLogin.performClick();
	}
	public void logOut(){
		if(isLogin()){
			LoginManager.getInstance().logOut();
		}

	}
	/**
	 * Share outcomes are only logged; nothing reaches the host.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
	    @Override
	    public void onCancel() {
	        Log.e("facebook", "Canceled");
	    }

	    @Override
	    public void onError(FacebookException error) {
	        String title = "facebook";
	        Log.e(title, String.format("Error: %s", error.toString()));
	        String alertMessage = error.getMessage();
	    }

	    @Override
	    public void onSuccess(Sharer.Result result) {
	        Log.d("facebook", "share Success!");
	        if (result.getPostId() != null) {
	            String id = result.getPostId();
	        }
	    }
	};
	/**
	 * The result of the dialog reaches shareCallback through callbackManager.
	 */
	public void fbSendText(String message,String url){
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
        .setContentDescription(
                message)
        .setContentUrl(Uri.parse(url))
        .build();
		shareDialog.show(linkContent);
	}
	/**
	 * The fields string embeds the picture size, e.g. 100 and 80 give
	 * "id,name,picture.width(100).height(80)"; "limit" is sent only when limitOn is true.
	 */
	private void GraphFriendRequest(final int pictureWidth,final int pictureHeight,boolean limitOn,int limit){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getFriendList GraphRequest access = "+accessToken);
		GraphRequest _request = GraphRequest.newMyFriendsRequest(
		        accessToken,
		        new GraphRequest.GraphJSONArrayCallback() {
		          @Override
		          public void onCompleted(
		        		    JSONArray list,		          
		              GraphResponse response) {
		        	  FacebookInterface.response=response;
		             Log.e("facebook", "friend list = "+response);
		             isFriendList=false;
		             // GamePipSdk.friendListcallback is called without a check, so it must be set
		             // before the request completes.
		             GamePipSdk.friendListcallback.facebookFriendListCallBack(list, response);
		          }
		        });
			Bundle params = new Bundle();
        	params.putString("fields", "id,name,picture.width("+String.valueOf(pictureWidth)+").height("+String.valueOf(pictureHeight)+")");
        	if(limitOn)
        		params.putString("limit", String.valueOf(limit));
            _request.setParameters(params);
            _request.executeAsync();
	}
	
	/**
	 * The path is the user id plus "/invitable_friends", e.g. "123/invitable_friends", or
	 * "me/invitable_friends" when no token exists; results go to GamePipSdk.facebookCallback.
	 */
	public void GraphInvitableRequest(final int pictureWidth,final int pictureHeight,boolean limitOn,int limit){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getInvitable GraphRequest access = "+accessToken);
		GraphRequest _request = GraphRequest.newGraphPathRequest(
				accessToken,
                (accessToken == null ? "me" : accessToken.getUserId()) + "/invitable_friends",
						
		        new GraphRequest.Callback() {
		          @Override
		          public void onCompleted(
		            		              
		              GraphResponse response) {
		        	  FacebookInterface.response=response;
		             Log.e("facebook", "invitable friend list = "+response);
		             isInvitableFriend=false;
		             GamePipSdk.facebookCallback.facebookCallBack(response);
		          }
		        });
			Bundle params = new Bundle();
        	params.putString("fields", "id,name,picture.width("+String.valueOf(pictureWidth)+").height("+String.valueOf(pictureHeight)+")");
        	if(limitOn)
        		params.putString("limit", String.valueOf(limit));
        	_request.setParameters(params);
            _request.executeAsync();
	}
	
	/**
	 * The response is not stored, so paging afterwards still follows the last friend or invitable
	 * list.
	 */
	private void getFbAppRequest(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getAppRequest GraphRequest access = "+accessToken);
		GraphRequest _request = new GraphRequest(accessToken, "me/apprequests", null, HttpMethod.GET, new GraphRequest.Callback() {
			public void onCompleted(GraphResponse response) {
				 Log.e("facebook", "app request = "+response);
				 isAppRequest=false;
				 GamePipSdk.facebookCallback.facebookCallBack(response);
			}
		});
		_request.executeAsync();
	}
	
	/**
	 * The SDK builds the next or previous request from the response's paging links; the new
	 * response is stored, so repeated calls walk page by page.
	 */
	private void getRequestForPagedResults(GraphResponse.PagingDirection direction,GraphResponse response){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		Log.e("facebook", "getRequestForPagedResults GraphRequest access = "+accessToken);
		GraphRequest _request = response == null ? null : response.getRequestForPagedResults(direction);
		if(_request == null){
			// no list loaded yet, or no page in that direction
			isRequestForPagedResults=false;
			return;
		}
		_request.setCallback(new GraphRequest.Callback() {
			    public void onCompleted(GraphResponse response) {
		        FacebookInterface.response = response;
		        Log.e("facebook", "request for paged results = "+response);
		        isRequestForPagedResults=false;
		        GamePipSdk.facebookCallback.facebookCallBack(response);
			    }
		});
		Bundle params = new Bundle();
    	// Fields become "id,name,picture" without the picture size the list requests asked for.
    	params.putString("fields", "id,name,picture");
        _request.setParameters(params);
        _request.executeAsync();
	}
	/**
	 * Completion only clears the pending flag; the host gets no result.
	 */
	private void getFbDeleteObjectRequest(int request_id){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    Log.e("facebook", "getDeleteObjectRequest GraphRequest access = "+accessToken);
		GraphRequest _request = GraphRequest.newDeleteObjectRequest(
				accessToken,
				String.valueOf(request_id), new GraphRequest.Callback() {
			   public void onCompleted(GraphResponse response) {
			    		   isDeleteObjectRequest=false;
			       }
			});
	    _request.executeAsync();
	}
	/**
	 * Both the parsed profile object and the raw response go to GamePipSdk.meCallback, which must
	 * be set.
	 */
	private void getFbNewMeRequest(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest _request = GraphRequest.newMeRequest(
				accessToken,
		        new GraphRequest.GraphJSONObjectCallback() {
		          @Override
		          public void onCompleted(
		        		  JSONObject jsonMe,
		              GraphResponse response) {
		            Log.e("facebook", "me = "+response);
		            isMe=false;
		            GamePipSdk.meCallback.facebookMeCallBack(jsonMe, response);
		          }
		        });
		_request.executeAsync();
	}
	
	/**
	 * Login state is just the presence of a current access token.
	 */
	public boolean isLogin(){
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null;
	}
	/**
	 * Each flag is checked on its own, so several pending requests go out in one pass in this
	 * order; flags clear only when a request completes, so a second login before then sends a
	 * request again.
	 */
	private void loginAfterRequest(){
		if(isFriendList)
			GraphFriendRequest(GamePipSdk.picW,GamePipSdk.picH,GamePipSdk.isCustomLimit,GamePipSdk.limit);
		if(isInvitableFriend)
			GraphInvitableRequest(GamePipSdk.picW,GamePipSdk.picH,GamePipSdk.isCustomLimit,GamePipSdk.limit);
		if(isAppRequest)
			getFbAppRequest();
		if(isRequestForPagedResults)
			getRequestForPagedResults(GamePipSdk.direction,response);
		if(isDeleteObjectRequest)
			getFbDeleteObjectRequest(GamePipSdk.request_id);
		if(isMe)
			getFbNewMeRequest();
	}
	
	/**
	 * Opens a game request dialog to reqID with a fixed message; requestDialog has no callback
	 * registered in this class.
	 */
	public void sendFriendRequest(String reqID){
		GameRequestContent content = new GameRequestContent.Builder()
        .setMessage("Come play this level with me")
        .setTo(reqID)
        .build();
		requestDialog.show(content);    
	}
	/**
	 * The host activity must forward its results here, or login and share callbacks never run.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Pairs with onActivityPause so app events track the activity's foreground time.
	 */
	public void onActivityResume() {
		AppEventsLogger.activateApp(context);
	}

	public void onActivityPause() {
		AppEventsLogger.deactivateApp(context);
	}
}
