/*
 * Wraps Android's TelephonyManager to report device and SIM details. The constructor looks up the
 * telephony service once and keeps it in a field, which getDiveceId, getNativePhoneNumber and
 * getProvidersName then read. getPhoneInfo instead looks the service up again from the stored
 * context, and getPhoneModel reads Build.MODEL. getProvidersName also saves the subscriber id it
 * reads in the IMSI field.
 */
package com.tordetix.tools;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class GamePipPhoneInfo {
	private Context cxt = null;
	private TelephonyManager telephonyManager = null;  //获取电话服务
	private String IMSI;
	public GamePipPhoneInfo(Context cxt) {
		this.cxt = cxt;
		// If the lookup throws, the field is left null; of the getters, only getNativePhoneNumber
		// checks for that.
		try{
			telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		}catch(Exception  e){
			telephonyManager = null;
		}
	}
	/**
	 * @return 手机的IMEI号
	 */
	public String getDiveceId() {  
		return telephonyManager.getDeviceId();
	}
	/**
	 * @return 获得手机号码
	 */
	public String getNativePhoneNumber() {
		// Starting from "" means that both a null service and a SecurityException give back an
		// empty string.
		String nativePhoneNumber = "";
		try{
			if(telephonyManager != null)
				nativePhoneNumber = telephonyManager.getLine1Number();
		}catch(SecurityException e){
			// reading the number is not allowed: ""
		}
		return nativePhoneNumber;
	}
	/**
	 * @return 手机，运营商的一些信息
	 */
	public String getPhoneInfo() {
		// Fetched again from the context rather than taken from the field, so this method does not
		// depend on the constructor's lookup.
		TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		// Each entry starts with a newline, so the result begins with "\n" and has one "Name =
		// value" line per entry.
		sb.append("\nDeviceId(IMEI) = "+tm.getDeviceId()); 
		sb.append("\nDeviceSoftwareVersion = "+tm.getDeviceSoftwareVersion());
		sb.append("\nLine1Number = "+tm.getLine1Number());
		sb.append("\nNetworkCountryIso = "+tm.getNetworkCountryIso());
		sb.append("\nNetworkOperator = "+tm.getNetworkOperator());
		sb.append("\nNetworkOperatorName = "+tm.getNetworkOperatorName());
		sb.append("\nNetworkType = "+tm.getNetworkType());
		sb.append("\nPhoneType = "+tm.getPhoneType());
		sb.append("\nSimCountryIso = "+tm.getSimCountryIso());
		sb.append("\nSimOperator = "+tm.getSimOperator());
		sb.append("\nSimOperatorName = "+tm.getSimOperatorName());
		sb.append("\nSimSerialNumber = "+tm.getSimSerialNumber());
		sb.append("\nSimState = "+tm.getSimState());
		sb.append("\nSubscriberId(IMSI) = "+tm.getSubscriberId());
		sb.append("\nVoiceMailNumber = "+tm.getVoiceMailNumber());
		return sb.toString();
	}
	/**
	 * 返回手机型号
	 * @return 
	 */
	public String getPhoneModel()
	{
		return Build.MODEL;
	}
	/**
	 * 返回服务商名字
	 * @return 
	 */
	public String getProvidersName() {
		// "N/A" remains when the subscriber id matches none of the prefixes or when any exception
		// is caught while reading or checking it.
		String ProvidersName = "N/A";
		try 
		{
			IMSI = telephonyManager.getSubscriberId();
			System.out.println(IMSI);
			// The prefixes are tested in this order and the first match wins; a longer id such as
			// "46002…" matches by prefix alone.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) 
			{
				ProvidersName = "中国移动";
			}
			else if (IMSI.startsWith("46001")) 
			{
				ProvidersName = "中国联通";
			}
			else if (IMSI.startsWith("46003")) 
			{
				ProvidersName = "中国电信";
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return ProvidersName;
	}

}
