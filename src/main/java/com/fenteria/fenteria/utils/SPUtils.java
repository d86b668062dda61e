/*
 * Stores and reads session values, saved accounts and pending purchase records in the one private
 * SharedPreferences file named by FILE_NAME. The typed put and get methods ignore null or empty
 * keys and swallow exceptions, so reads fall back to an empty string or zero. putLoginName writes
 * the login keys one by one, and clearUserInfo removes them together when the stored login time
 * allows it. The account and purchase lists are each kept as one JSON string under a single key.
 * Their add methods read the whole list through Gson, append only when no entry with the same
 * login name or order number exists, and write the list back with commit.
 */
package com.fenteria.fenteria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.AccountSpPutBean;
import com.fenteria.fenteria.entity.LoginBean;
import com.fenteria.fenteria.entity.PaySpPutBean;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPUtils {
	
	/**
	 * Every method here opens this file, so renaming it leaves all previously saved data
	 * unreachable.
	 */
	public final static String FILE_NAME = "rich_userinfo_data";

	/** Don't let anyone instantiate this class. */
	public SPUtils() {
		// All members are static, and any attempt to build an instance fails here.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	public static void putString( String key, String value) {
		try {
            if (!MStringUtils.isNullOrEmpty(key)) {
            	SharedPreferences sp = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
            	SharedPreferences.Editor editor = sp.edit();
                    // A null or empty value is stored as an empty string, so reading it back gives
                    // the same result as reading a missing key.
                    if(MStringUtils.isNullOrEmpty(value)){
                        value = "";
                    }
                    editor.putString(key, value);
             
                // Goes through the compat helper, which uses apply when it can and commit
                // otherwise.
                SharedPreferencesCompat.apply(editor);
            }
        } catch (Exception e) {
        }
	}

	public static String getString(String key) {
		String defValue = "";
		try {
			// An empty key returns early without opening the file.
			if(MStringUtils.isNullOrEmpty(key)){
				return "";
			}
			SharedPreferences sp = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
			return sp.getString(key, defValue);
		} catch (Exception e) {
			return defValue;
		}

	}

	public static void putLong(String key, long value) {
		try {
            if (!MStringUtils.isNullOrEmpty(key)) {
            	SharedPreferences sp = AppGlobalUtils.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putLong(key, value);
                SharedPreferencesCompat.apply(editor);
            }
        } catch (Exception e) {
        }
	}
	
	public static void putInt(String key, int value) {
		try {
            if (!MStringUtils.isNullOrEmpty(key)) {
            	SharedPreferences sp = AppGlobalUtils.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
                Editor editor = sp.edit();
                editor.putInt(key, value);
                SharedPreferencesCompat.apply(editor);
            }
        } catch (Exception e) {
        }
	}

	public static int getInt(String key) {
		int defValue = 0;
		try {
			if(MStringUtils.isNullOrEmpty(key)){
				return 0;
			}
			SharedPreferences sp = AppGlobalUtils.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			return sp.getInt(key, defValue);
		} catch (Exception e) {
			return defValue;
		}
	}

	/**
	 * Returns 0 both for an empty key and for any failure, so neither can be told apart from a
	 * stored 0.
	 */
	public static long getLong(String key) {
		long defValue = 0;
		try {
			if(MStringUtils.isNullOrEmpty(key)){
				return 0;
			}
			SharedPreferences sp = AppGlobalUtils.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
			return sp.getLong(key, defValue);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * These fixed-key readers return values written by putLoginName and do not check the key
	 * first.
	 */
	public static String getToken() {
		String defValue = "";
		try {
			return MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("token", defValue);
		} catch (Exception e) {
		}
		return defValue;
	}
	public static String getLoginName() {
		String defValue = "";
		try {
			return MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("loginName", defValue);
		} catch (Exception e) {
		}
		return defValue;
	}
	public static String getUserID() {
		String defValue = "";
		try {
			return MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("userId", defValue);
		} catch (Exception e) {
		}
		return defValue;
	}
	
	public static String getLoginType() {
		String defValue = "";
		try {
			return MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString("type", defValue);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 移除某个key值已经对应的值
	 * @param key
	 */
	public static void remove( String key) {
        // An empty key is ignored; otherwise the removal goes through the compat helper like the
        // puts do.
        if (!MStringUtils.isNullOrEmpty(key)) {
        	SharedPreferences sp = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        	SharedPreferences.Editor editor = sp.edit();
        	editor.remove(key);
        	
            SharedPreferencesCompat.apply(editor);
        }
    
	}

	/**
	 * Clears every key in the file, including the saved account list and the purchase list, not
	 * just the login keys.
	 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        
        SharedPreferencesCompat.apply(editor);
	}

	/**
	 * Unlike the getters, there is no key check and no catch here.
	 */
	public static boolean contains( String key) {
		
		SharedPreferences sp = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.contains(key);
	}
	
	
	
	/**
	 * Removes the login keys only when either time is empty or the two match. For example, with
	 * "A" stored and "B" passed in, nothing is removed, so a caller holding a different login time
	 * leaves the current login in place.
	 */
	public static void clearUserInfo(String loginTime){
		String sLoginTime = SPUtils.getString("rich_login_time");
		if (MStringUtils.isNullOrEmpty(loginTime)|| MStringUtils.isNullOrEmpty(sLoginTime)||loginTime.equals(sLoginTime)){
			remove("token");
			remove("userId");
			remove("loginName");
			remove("type");
			remove("rich_login_time");
		}
	}
	/**
	 * getData() must be non-null. The login type is stored under "type" but passed to the platform
	 * callback, with code 3, under "platform".
	 */
	public static void putLoginName(LoginBean mLoginBean,String type){
		putString("userId",String.valueOf(mLoginBean.getData().getUserId()));
		putString("token",mLoginBean.getData().getToken());
		putString("loginName",mLoginBean.getData().getLoginName());
		putString("type",type);
		putString("rich_login_time",MDataUtils.getRichLoginTime());
		Map<String, String> loginMap = new HashMap<String, String>();
		loginMap.put("userId", String.valueOf(mLoginBean.getData().getUserId()));
		loginMap.put("token", mLoginBean.getData().getToken());
		loginMap.put("loginName", mLoginBean.getData().getLoginName());
		loginMap.put("platform", type);
		FenteRiaSDKPlatform.getInstance().setCallBack(3, loginMap);
	}
	
	/**
	 * type must be non-null because equals is called on it. Only type "0" keeps the name and
	 * password under the old keys and adds the account, stored with the MD5 of the password.
	 */
	public static void putLoginName(LoginBean mLoginBean,String pwd, String type) {
		if (type.equals("0")) {
			putString("loginNameold",
					mLoginBean.getData().getLoginName());
			putString("passwordold", pwd);
			// Kept for the quick login, which sends the password as user/platformLogin takes it.
			addAccount(new AccountSpPutBean(mLoginBean.getData().getLoginName(), MD5Utils.getMD5Str(pwd)));
		}
		putLoginName(mLoginBean, type);
	}
	
	/**
	 * A null or empty list leaves the stored list unchanged, so this cannot be used to clear it.
	 * The write is synchronous because it calls commit.
	 */
	public static void setAccountList(List<AccountSpPutBean> datalist) {
		SharedPreferences preference = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		if (datalist != null && datalist.size() > 0) {
			Gson gson = new Gson();
			String accountList = gson.toJson(datalist);
			editor.remove("accountList");
			editor.putString("accountList", accountList);
			editor.commit();
		}
	}
	
	/**
	 * Looks up Editor.apply once by reflection, when the class loads. The apply method below
	 * invokes it when it was found; if it is absent or the call throws, the method falls back to
	 * commit.
	 */
	private static class SharedPreferencesCompat {
		private static final Method sApplyMethod = findApplyMethod();

		private static Method findApplyMethod() {
			try {
				Class cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
			}
			return null;
		}

		public static void apply(SharedPreferences.Editor editor) {
			try {
				if (sApplyMethod != null) {
					sApplyMethod.invoke(editor);
					// Returning here keeps the change from being committed a second time.
					return;
				}
			} catch (IllegalArgumentException unused) {
			} catch (IllegalAccessException unused) {
			} catch (InvocationTargetException unused) {
			}
			editor.commit();
		}
	}

	/**
	 * 保存手机型号信息
	 */
	public static void putPhoneInfo(){
		try {
			// Both writes share one try, so a decode failure also skips the system version.
			putString("phoneModel",URLDecoder.decode(PhoneInfoUtils.getPhoneModel(), "UTF-8"));
			putString("mobileSysVersion",PhoneInfoUtils.getAndroidInfo());
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * 保存账号
	 * @param data
	 */
	public static void addAccount(AccountSpPutBean data) {
		SharedPreferences preference = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		// The editor is created before this check, but a null account returns without any write.
		if (data == null) {
			return;
		}
		boolean isHave = false;
		ArrayList<AccountSpPutBean> accounts = getAccountList();
		// Matching is by login name only, so a known name keeps its first stored entry and its
		// password hash is never updated. Stored entries must have a non-null name.
		for (AccountSpPutBean account : accounts) {
			if (account.getLoginName().equals(data.getLoginName())) {
				isHave = true;
			}
		}
		if (!isHave) {
			accounts.add(data);
			Gson gson = new Gson();
			String accountList = gson.toJson(accounts);
			editor.remove("accountList");
			editor.putString("accountList", accountList);
			editor.commit();
		}
	}
	
	public static ArrayList<AccountSpPutBean> getAccountList() {
		SharedPreferences preference = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		ArrayList<AccountSpPutBean> dataList = new ArrayList<AccountSpPutBean>();
		// When the key is missing the method returns an empty list. Any other value goes straight
		// to Gson with no catch, so malformed JSON throws to the caller.
		String accountlist = preference.getString("accountList", null);
		if (accountlist == null) {
			return dataList;
		} else {
			Gson gson = new Gson();
			dataList = gson.fromJson(accountlist, new TypeToken<List<AccountSpPutBean>>() {
			}.getType());
			return dataList;
		}

	}

	/**
	 * 保存购买集合
	 * @param payData
	 */
	public static void setPayMapList(List<AccountSpPutBean> payData) {
		SharedPreferences preference = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		// A null or empty list leaves the stored payList untouched.
		if (payData != null && payData.size() > 0) {
			Gson gson = new Gson();
			String payList = gson.toJson(payData);
			editor.remove("payList");
			editor.putString("payList", payList);
			editor.commit();
		}
	}

	/**
	 * Rebuilds the purchase list without the entries whose order number equals skuNo. For example,
	 * removing the only entry leaves an empty list, so the key is deleted instead of being stored
	 * as an empty array.
	 */
	public static void removePayMap(String skuNo) {
		SharedPreferences preference = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		if (MStringUtils.isNullOrEmpty(skuNo)) {
			return;
		}
		ArrayList<PaySpPutBean> payBeans = getPayMapList();
		if (payBeans.size() > 0) {
			for (int i = 0; i < payBeans.size(); i++) {
				if (payBeans.get(i).getOrderNoSky().equals(skuNo)) {
					payBeans.remove(i);
				}
			}
		}
		// The removal and the later put sit in the same editor, and the put wins when commit
		// applies them.
		editor.remove("payList");
		if(payBeans.size()!=0){
			String orderList = new Gson().toJson(payBeans);
			editor.putString("payList", orderList);
		}
		editor.commit();
	}
	
	/**
	 * 保存购买记录到Sp中(订单号已存在时不再添加)
	 * 
	 * @param data
	 */
	public static void addPayMap(PaySpPutBean data) {
		MLog.e("addPayMap:"+data);
		SharedPreferences preference = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		if (data == null) {
			return;
		}
		boolean isHave = false;
		ArrayList<PaySpPutBean> payBeans = getPayMapList();
		if (payBeans.size() > 0) {
			for (PaySpPutBean payMapBean : payBeans) {
				if (payMapBean.getOrderNoSky().equals(data.getOrderNoSky())) {
					isHave = true;
				}
			}
		}

		editor.remove("payList");
		// When the order number is new, the extended list is serialised and replaces the stored
		// JSON.
		if (!isHave) {
			payBeans.add(data);
			String orderList = new Gson().toJson(payBeans);
			editor.putString("payList", orderList);
		}
		editor.commit();
	}

	/**
	 * 获取保存的购买集合
	 * 
	 * @return
	 */
	public static ArrayList<PaySpPutBean> getPayMapList() {

		// If payList is missing, empty or fails to parse, the key is deleted and an empty list is
		// returned, so a bad value is dropped instead of being read again on every call.
		ArrayList<PaySpPutBean> payMapList = new ArrayList<PaySpPutBean>();
		try {
			String payListJson = MyApp.getMyAppContext().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE).getString("payList", null);
			MLog.e("PAYLIST:"+payListJson);
			if(MStringUtils.isNullOrEmpty(payListJson)) {
				remove("payList");
				return payMapList;
			}
			payMapList = new Gson().fromJson(payListJson, new TypeToken<List<PaySpPutBean>>() {
			}.getType());
			return payMapList;
		} catch(NullPointerException e)  {
			remove("payList");
			return payMapList;
		} catch (Exception e) {
			remove("payList");
			return payMapList;
		}
	}
}
