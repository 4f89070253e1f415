/*
 * Sends in-app events to the AppsFlyer SDK through static entry points. Each method logs its
 * arguments under TAG and then calls logEvent with the application context of
 * UnityPlayer.currentActivity. The typed methods each build a fresh map with the library's
 * standard parameter names for one standard event type, while custom sends only a name with no
 * parameters. Every call needs UnityPlayer.currentActivity to be set, because the context comes
 * from it.
 */
package kr.co.lansavio.triplechain;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

	private static final String TAG = "EventTracker";
	
	public static void custom(String name) {
		Log.d(TAG, "custome: " + name);
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), name, null);
	}

	private static Context getApplicationContext() {
		// Resolved anew on each call, so every event takes the context of whichever activity is
		// current at that moment.
		return UnityPlayer.currentActivity.getApplicationContext();
	}
	
	public static void invite(String description) {
		Log.d(TAG, "invite: " + description);
		
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.DESCRIPTION, description);
		
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.INVITE, values);
	}
	
	/**
	 * The level goes in as a boxed Integer under LEVEL.
	 */
	public static void levelAchieved(int level) {
		Log.d(TAG, "levelAchieved: " + level);
		
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.LEVEL, level);
		
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.LEVEL_ACHIEVED, values);
	}
	
	public static void login() {
		Log.d(TAG, "login");
		
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.LOGIN, null);
	}
	
	/**
	 * One PURCHASE event carries three parameters: the item id, the revenue as a boxed Float and
	 * the currency code.
	 */
	public static void purchase(String itemIdentifier, float revenue, String currency) {
		Log.d(TAG, "purchase: " + itemIdentifier + ", " + revenue + ", " + currency);
		
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.CONTENT_ID, itemIdentifier);
		values.put(AFInAppEventParameterName.REVENUE, revenue);
		values.put(AFInAppEventParameterName.CURRENCY, currency);
		
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.PURCHASE, values);
	}
	
	public static void registration(String method) {
		Log.d(TAG, "registration: " + method);
		
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.REGSITRATION_METHOD, method);
		
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.COMPLETE_REGISTRATION, values);
	}
	
	/**
	 * The index is sent as a boxed Integer under TUTORIAL_ID.
	 */
	public static void tutorialCompletion(int index)
	{
		Log.d(TAG, "tutorialCompletion: " + index);
		
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.TUTORIAL_ID, index);
		
		AppsFlyerLib.getInstance().logEvent(getApplicationContext(), AFInAppEventType.TUTORIAL_COMPLETION, values);
	}
}
