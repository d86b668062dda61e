/*
 * Answers string commands from the game script by name. init registers a signal-strength listener
 * and the battery receiver, then fills a static map from command names to handlers; runCmd looks a
 * name up and runs its handler with up to four string parameters. runCmd turns an unknown name, a
 * null result or a thrown exception into the empty string, so callers never get null. SDK_
 * commands that act, such as login, pay or share, call CoSDKMgr methods that post their work to
 * the UI thread, so they answer before that work runs. init must run before runCmd or every
 * command answers empty, and term removes the listener and receiver.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bradevia.swear.gp.R;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public final class CoGame {
	/**
	 * Filled only by init; a name with no entry here makes runCmd answer "".
	 */
	private static HashMap<String,ICmdHander> _cmdHandlerMap = new HashMap<String,ICmdHander>();
	private static CoPhoneStateListener _phoneStateListener = new CoPhoneStateListener();
	/**
	 * Shared with the getBatteryUsage handler, which reads its latest percentage string.
	 */
	private static BatteryReceiver _batteryReceiver = new BatteryReceiver();

	/**
	 * Both registrations share one try, so a throw in the telephony step also skips the battery
	 * registration; the failure is printed and init goes on adding handlers.
	 */
	private static void registerNotify() {
		Context context = AppActivity.getContext();
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(_phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
			context.registerReceiver(_batteryReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes both the phone-state listener and the battery receiver.
	 */
	private static void unregisterNotify() {
		// Exceptions, such as unregistering a receiver that was never registered, are printed
		// rather than thrown.
		Context context = AppActivity.getContext();
		try {
			((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).listen(_phoneStateListener, PhoneStateListener.LISTEN_NONE);
			context.unregisterReceiver(_batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A product name equal to "sdk", or containing "_sdk" or "sdk_", counts as an emulator; for
	 * example "sdk_phone" matches, and a null product gives false.
	 */
	private static boolean isAndroidEmulator() {
		try {
			String product = Build.PRODUCT;
			if (product != null) {
				return product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Registers the notifications first, then the handlers; each handler ignores cmd and any
	 * parameter it does not use.
	 */
	public static void init() {
		registerNotify();
		_cmdHandlerMap.put("getDeviceName", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// The emulator check wins over the build fields; otherwise manufacturer "Acme" with
			// model "X1" gives "Acme X1", while model "Acme X1" already starts with the maker
			// (case-sensitive) and is returned unchanged.
			if (isAndroidEmulator()) return "Emulator";
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			if (model == null || manufacturer ==null) return "Unknown";
			if (model.startsWith(manufacturer)) return model;
			return manufacturer + " " + model;
			}});
		_cmdHandlerMap.put("getNetWorkInfo", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// Fixed answer that does not depend on the device's network state.
			return "?=0";
			}});
		_cmdHandlerMap.put("getBatteryUsage", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// Reports "80" until the receiver has seen its first broadcast.
			return _batteryReceiver.batteryPercent;
			}});
		_cmdHandlerMap.put("getDeviceUUID", new ICmdHander(){
			// Cached per handler, so the id is built only once; after a failure the cached empty
			// string is returned from then on.
			private String _uuid = null;
			@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			if (_uuid == null) {
				try {
					final String androidId = Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
					final String buildId = new StringBuffer()
						.append(Build.BRAND).append("/")
						.append(Build.PRODUCT).append("/")
						.append(Build.DEVICE).append("/")
						.append(Build.ID).append("/")
						.append(Build.VERSION.INCREMENTAL).toString();
					// Each half of the UUID is a 32-bit String.hashCode widened to long, so the
					// same device fields always give the same id.
					UUID uuid = new UUID(androidId.hashCode(), buildId.hashCode());
					_uuid = uuid.toString();
				} catch (Exception ex) {
					_uuid = "";
					ex.printStackTrace();
				}
			}
			return _uuid;
			}});
		_cmdHandlerMap.put("getPackageName", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			String packageName = "";
			try {
				Context context = AppActivity.getContext();
				// Answers with the app_name string resource, not the platform package name, and as
				// a side effect tells the activity that start-up is done; if the cast fails, that
				// is printed and the name already read is still returned.
				packageName = context.getResources().getString(R.string.app_name);
				((AppActivity)context).onStartupDone();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return packageName;
			}});
		_cmdHandlerMap.put("getChannelId", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			try {
				// Any exception from the SDK manager gives "" instead.
				return CoSDKMgr.getInstance().getChannelId();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
			return "";
			}});
		_cmdHandlerMap.put("getGameId", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			String gameId = "";
			try
			{
				// Read from the game_id string resource; the answer is "" if the lookup throws.
				gameId = AppActivity.getContext().getResources().getString(R.string.game_id);
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return gameId;
			}});
		_cmdHandlerMap.put("SDK_getState", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			
			// Maps each CoSDKState code to its constant's name; any other code gives "".
			int sdkState = CoSDKMgr.getInstance().getState();
			if(sdkState == CoSDKState.INITING)
			{
				return "INITING";	
			}
			else if(sdkState == CoSDKState.INITSUCCESS)
			{
				return "INITSUCCESS";
			}
			else if(sdkState == CoSDKState.INITFALIED)
			{
				return "INITFALIED";
			}
			else if(sdkState == CoSDKState.LOGINING)
			{
				return "LOGINING";
			}
			else if(sdkState == CoSDKState.LOGINSUCCESS)
			{
				return "LOGINSUCCESS";
			}
			else if(sdkState == CoSDKState.LOGOUTING)
			{
				return "LOGOUTING";
			}
			return "";
			}});
		_cmdHandlerMap.put("SDK_login", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().doLogin();
			return "";
			}});
		_cmdHandlerMap.put("SDK_logout", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().doLogout();
			return "";
			}});
		_cmdHandlerMap.put("SDK_commitGameInfo", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// param1 is a JSON string that is parsed and acted on later, on the UI thread, so the
			// empty answer says nothing about success.
			CoSDKMgr.getInstance().doSubmitGameInfo(param1);
			return "";
			}});
		_cmdHandlerMap.put("SDK_pay", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().doPay(param1);
			return "";
			}});
		_cmdHandlerMap.put("SDK_getChannelProp", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// Runs on the caller's thread, unlike the posted SDK actions.
			return CoSDKMgr.getInstance().getChannelProp(param1);
			}});
		_cmdHandlerMap.put("SDK_tryExit", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().tryExit();
			return "";
			}});
		_cmdHandlerMap.put("SDK_bindAccount", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().bindAccount();
			return "";
			}});
		_cmdHandlerMap.put("getStartupTime", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// Assumes the context is an AppActivity; a failed cast is caught in runCmd, which then
			// answers "".
			return String.valueOf(((AppActivity)AppActivity.getContext()).getStartupTime());
			}});
		_cmdHandlerMap.put("SDK_share", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().share(param1);
			return "";
			}});
			
		_cmdHandlerMap.put("SDK_checkUpdate", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().checkUpdate();
			// Answers "1" as soon as the check is posted, not when it finishes.
			return "1";
			}});
			
		_cmdHandlerMap.put("get_isGooglePackage", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			// Exact, case-sensitive match; the default sub channel "dh" gives "0".
			if(getSubChannel().equals("google"))
			{
				return "1";
			}
			return "0";
			}});
		
		_cmdHandlerMap.put("SDK_getSubChannel", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			return getSubChannel();
			}});
			
		_cmdHandlerMap.put("SDK_googleGetObbFile", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {			
			
			Context context = AppActivity.getContext();
			// Returns "" when there is no OBB directory or when the version code cannot be read.
			File filesDir =  context.getObbDir()  ;
			if (filesDir == null)
				return "";
			String directory = filesDir.getAbsolutePath();
			// Build the full path to the app's expansion files
			int versionCode = 0;		
			try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException ex) {
			return "";
			}

			// Build patch name using the package name and version code
			String ret = String.format("%s/main.%d.%s.obb", directory, versionCode, context.getPackageName());
			// The path follows main.<version>.<package>.obb: directory D, version 12 and package
			// a.b give "D/main.12.a.b.obb".
			Log.d("cocos2d-x.debug.info", "SDK_googleGetObbFile: " + ret);
			return ret;
			
			}});	
		
		_cmdHandlerMap.put("SDK_invitation", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().invitation(param1);
			return "";
			}});
		_cmdHandlerMap.put("SDK_addPushNotify", new ICmdHander(){@Override public String runCmd(String cmd,String param1,String param2,String param3,String param4) {
			CoSDKMgr.getInstance().addPushNotify(param1);
			return "";
			}});
	}
	/**
	 * Leaves the command map intact, so runCmd still answers after term.
	 */
	public static void term() {
		unregisterNotify();
	}
	/**
	 * A handler exception is logged with the command name and message and becomes ""; a null cmd
	 * finds no handler and also answers "".
	 */
	public static String runCmd(String cmd,String strParam1,String strParam2,String strParam3,String strParam4) {
		ICmdHander hander = _cmdHandlerMap.get(cmd);
		if (hander != null) {
			try {
				String ret = hander.runCmd(cmd, strParam1,strParam2,strParam3,strParam4);
				if (ret != null) return ret;
			} catch (Exception e) {
				Log.d("cocos2d-x.debug.info","CoGame.runCmd: " + cmd + " : " + e.getMessage());
			}
		}
		return "";
	}
	
	/**
	 * The name is passed back to its handler, although each handler here is bound to a single
	 * name.
	 */
	private interface ICmdHander {
		String runCmd(String cmd,String strParam1,String strParam2,String strParam3,String strParam4);
	}
	
	/**
	 * Falls back to "dh" when the sub_channel resource cannot be read.
	 */
	public static String getSubChannel()
	{
		String subChannel = "dh";
		try
		{
			Context context = AppActivity.getContext();
			subChannel = context.getResources().getString(R.string.sub_channel);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}	
		return subChannel;
	}
}
