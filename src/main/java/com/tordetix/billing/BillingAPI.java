/*
 * Posts URL-encoded forms to account and payment endpoints under GamePipTools.billingUrl and reads
 * the reply. Login, Reg, ModifyAccountName and getAccountInfo each build a form body with
 * formValue and pass it to doAccountPost. That method parses the JSON reply into a five-slot
 * string array. doPayPost sends a body built by the caller and returns the raw reply text. Each
 * call opens and disconnects its own connection, so the methods share no state.
 */
package com.tordetix.billing;

import com.tordetix.tools.GamePipTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingAPI {
	public static String[] Login(String accountName, String password, String gameCode, String phone) throws IOException{
		// The partition field is always sent empty.
		String str  = "name=" + formValue(accountName) + "&password=" + formValue(password) + "&gamecode=" + formValue(gameCode) + "&phone=" + formValue(phone) + "&partition=";
		String loginUrl = GamePipTools.billingUrl + "/game_login";
		return doAccountPost(loginUrl, str);
	}
	
	public static String[] Reg(String accountName, String password, String gameCode, String clientVersion, String channel, String model, String comment, String loginPhone) throws IOException {
		String str  = "name=" + formValue(accountName) + "&password=" + formValue(password) + "&gamecode=" + formValue(gameCode) + "&clientVersion=" + formValue(clientVersion)
				+ "&channel=" + formValue(channel) + "&model=" + formValue(model) + "&comment=" + formValue(comment) + "&loginPhone=" + formValue(loginPhone);
		String regURL = GamePipTools.billingUrl + "/game_register";
		return doAccountPost(regURL, str);
	}	
	
	/**
	 * String.valueOf turns null into the text "null", so a null argument is sent as that word.
	 * UTF-8 encoding turns "a b&c" into "a+b%26c".
	 */
	private static String formValue(String value) throws IOException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/**
	 * Result layout: [0] holds the state. When it is "200", [1] to [4] hold name, password,
	 * accountid and message; otherwise [1] holds the message. JSON or connection errors set [0] to
	 * "1" and [1] to the exception text. A non-200 HTTP status returns the array with every slot
	 * null, so callers must check [0] for null.
	 */
	public static String[] doAccountPost(String urls, String str) throws IOException {
		URL url = null;
		BufferedReader br = null;
		HttpURLConnection connection = null;
		StringBuilder sb = null;
		String[] result = new String[5];
		try {
			url = new URL(urls);	
			connection = (HttpURLConnection) url.openConnection();
			
			//设置连接参数
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			// Only the connect timeout is set here, 30 seconds; no read timeout is set.
			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			// writeBytes keeps only the low byte of each char. The body stays ASCII because every
			// caller shown encodes each value with formValue.
			output.writeBytes(str);
			output.flush();
			output.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				sb = new StringBuilder();
				String s;
				// readLine drops line breaks, so a multi-line JSON reply is joined into one
				// string, which still parses.
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				JSONObject jo;
				try {
					jo = new JSONObject(sb.toString());
					result[0] = jo.getString("state");
					
					if(result[0].equals("200")){
						result[1] = jo.getString("name");
						result[2] = jo.getString("password");
						result[3] = jo.getString("accountid");
						result[4] = jo.getString("message");
					}else{
						result[1] = jo.getString("message");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					
					// This also replaces a "200" already stored in [0] when a later field such as
					// name is missing, so a partial reply reads as a failure.
					result[0] = "1";
					result[1] = e.getMessage();
				}
				return result;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			
			result[0] = "1";
			result[1] = e.getMessage();
		} catch (IOException e) {
			e.printStackTrace();
			
			result[0] = "1";
			result[1] = e.getMessage();
		} finally {
			if (connection != null) {
				// Runs on every path, including the return inside the try block.
				connection.disconnect();
			}
		}
		
		return result;
	}
	
	public static String[] ModifyAccountName(String oldName, String newName) throws IOException{
		String str = "oldName=" + formValue(oldName) + "&newName=" + formValue(newName);
		String payURL = GamePipTools.billingUrl + "/renameBysdk";
		return doAccountPost(payURL, str);
	}

	/**
	 * Returns the reply body only on HTTP 200. Any other status, a bad URL or an I/O error returns
	 * null, so callers cannot tell these cases apart.
	 */
	public static String doPayPost(String urls, String str) throws IOException {
		URL url = null;
		BufferedReader br = null;
		HttpURLConnection connection = null;
		StringBuilder sb = null;
		String result = null;
		try {
			url = new URL(urls);	
			connection = (HttpURLConnection) url.openConnection();
			
			//设置连接参数
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(30000);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.connect();
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			output.writeBytes(str);
			output.flush();
			output.close();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				sb = new StringBuilder();
				String s;
				while ((s = br.readLine()) != null) {
					sb.append(s);
				}
				return sb.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return result;
	}
	
	public static String[] getAccountInfo(String accountName) throws IOException {
		String str = "name=" + formValue(accountName);
		String payURL = GamePipTools.billingUrl + "/get_account";
		return doAccountPost(payURL, str);
	}
}
