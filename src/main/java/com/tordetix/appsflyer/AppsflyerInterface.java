/*
 * Wraps the AppsFlyer SDK for a host activity. The constructor stores the dev key and activity;
 * onActivityCreate passes device identifiers to the SDK and starts tracking; trackEvent turns an
 * event name plus an "@@@"-separated value string into one SDK event. Every SDK call goes through
 * AppsFlyerLib.getInstance(), so this object itself holds only the key, the activity and its
 * context.
 */
package com.tordetix.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerInterface  {
    /**
     * Dev key handed to startTracking in onActivityCreate; only the constructor sets it.
     */
    private  String Dev_Key = "";
    /**
     * Event names that trackEvent accepts. Each value is sent as the AppsFlyer event name, and the
     * simple events also use it as their single value key.
     */
    public  static final String EVENT_AF_LEVEL_ACHIEVED	="af_level_achieved";
    public  static final String EVENT_AF_PURCHASE		="af_purchase";
    public  static final String ENENT_AF_COMPLETE_REGISTRATION = "af_complete_registration";
    public  static final String ENENT_AF_START_CLENT = "af_start_clent";
    public  static final String ENENT_AF_START_CHOOSE_ROLE = "af_start_choose_role";
    public  static final String ENENT_AF_START_CREATE_ROLE = "af_start_create_role";
    public  static final String ENENT_AF_COMPLETE_NEW_GUIDE = "af_complete_new_guide";
    public  static final String ENENT_AF_GET_REWARD = "af_get_reward";
    public  static final String ENENT_AF_LOGIN = "af_login";
    public  static final String ENENT_AF_FACEBOOK_LOGIN = "fb_login";




    public Activity act;
    /**
     * Same object as act, set in the constructor; used for the telephony service lookup and as the
     * context for every trackEvent call.
     */
    public Context context;

    public  AppsflyerInterface(String Dev_key, Activity act) {
        this.Dev_Key = Dev_key;
        this.act = act;
        context = act;
    }

    public void CustomerUserId(String id)
    {
        Log.e("appsflyer",id);
        AppsFlyerLib.getInstance().setCustomerUserId(id);
    }

    public void currencyCode(String code)
    {
        AppsFlyerLib.getInstance().setCurrencyCode(code);
    }

    /**
     * Sets the IMEI and Android ID on the SDK before calling startTracking, so both are already
     * set when tracking starts.
     */
    public void onActivityCreate() {

        // tm stays null if the lookup throws. The default IMEI is then kept, as it is when reading
        // the device id is not allowed.
        TelephonyManager tm = null;
        try
        {
            tm =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e)
        {
        }

        String imei = "123";
        if (tm != null)
        {
            try
            {
                // getDeviceId can return null when no id is available, in which case imei becomes
                // null instead of the default.
                imei = tm.getDeviceId();
            } catch (SecurityException e)
            {
            }
        }

        String androidId = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setImeiData(imei);
        AppsFlyerLib.getInstance().setAndroidIdData(androidId);
        AppsFlyerLib.getInstance().startTracking(act.getApplication(), Dev_Key);
    }

    public void onActivityResume() {

    }

    public void onActivityPause() {

    }

    public void onActivityStop() {

    }


    /**
     * The ifs below compare against distinct constants, so at most one event is sent per call, and
     * an unknown name sends nothing. content must be non-null, because it is split before the name
     * is checked.
     */
    public void trackEvent(String eventName, String content)
    {

        Log.e("appsflyer","eventName = " +eventName+ "  content = " + content);

        // content holds the event values separated by "@@@"
        String[] parame = content.split("@@@");
        // A new map is built on each call, so values never carry over from one event to the next.
        Map<String, Object> eventValue = new HashMap<String, Object>();

        //设置等级
        if(eventName.equals(EVENT_AF_LEVEL_ACHIEVED))
        {
            // parame[0] always exists: "".split gives one empty element, so empty content sends an
            // empty level.
            eventValue.put("af_level",parame[0]);
            AppsFlyerLib.getInstance().trackEvent(context, EVENT_AF_LEVEL_ACHIEVED, eventValue);
        }

        //设置充值
        if(eventName.equals(EVENT_AF_PURCHASE))
        {
            // A purchase needs at least three parts: "9.99@@@pack1@@@USD" gives revenue 9.99,
            // content id pack1 and currency USD. Fewer parts make the indexing throw. split drops
            // trailing empty parts, so "9.99@@@pack1@@@" also has only two.
            eventValue.put("af_revenue",parame[0]);
            eventValue.put("af_content_id",parame[1]);
            eventValue.put("af_currency",parame[2]);
            AppsFlyerLib.getInstance().trackEvent(context, EVENT_AF_PURCHASE, eventValue);
        }

        // 注册事件
        if(eventName.equals(ENENT_AF_COMPLETE_REGISTRATION))
        {
            // The simple events ignore content and send one value, keyed by the event name itself,
            // with the text "success".
            eventValue.put(ENENT_AF_COMPLETE_REGISTRATION, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_COMPLETE_REGISTRATION, eventValue);
        }

        // 开始进入游戏事件
        if(eventName.equals(ENENT_AF_START_CLENT))
        {
            eventValue.put(ENENT_AF_START_CLENT, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_START_CLENT, eventValue);
        }

        // 开始选择角色事件
        if(eventName.equals(ENENT_AF_START_CHOOSE_ROLE))
        {
            eventValue.put(ENENT_AF_START_CHOOSE_ROLE, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_START_CHOOSE_ROLE, eventValue);
        }

        // 开始创建角色事件
        if(eventName.equals(ENENT_AF_START_CREATE_ROLE))
        {
            eventValue.put(ENENT_AF_START_CREATE_ROLE, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_START_CREATE_ROLE, eventValue);
        }

        // 完成新手引导事件
        if(eventName.equals(ENENT_AF_COMPLETE_NEW_GUIDE))
        {
            eventValue.put(ENENT_AF_COMPLETE_NEW_GUIDE, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_COMPLETE_NEW_GUIDE, eventValue);
        }

        // 领取奖励事件
        if(eventName.equals(ENENT_AF_GET_REWARD))
        {
            eventValue.put(ENENT_AF_GET_REWARD, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_GET_REWARD, eventValue);
        }

        // 每次登入游戏的事件
        if(eventName.equals(ENENT_AF_LOGIN))
        {
            eventValue.put(ENENT_AF_LOGIN, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_LOGIN, eventValue);
        }

        // facebook login
        if(eventName.equals(ENENT_AF_FACEBOOK_LOGIN))
        {
            eventValue.put(ENENT_AF_FACEBOOK_LOGIN, "success");
            AppsFlyerLib.getInstance().trackEvent(context, ENENT_AF_FACEBOOK_LOGIN, eventValue);
        }

    }
}
