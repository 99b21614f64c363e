/*
 * Keeps the logged-in user's profile in the private SharedPreferences file named user and checks
 * login state. saveUser writes a UserInfo, and loadUser reads one back with defaults. clearUser
 * overwrites every key with empty or default values and then resets the app config. requireLogin
 * treats a non-empty user id in the application's current UserInfo as logged in and can show a
 * toast otherwise.
 */
package com.renmevio.haidai.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.model.UserInfo;

public abstract class UserSession {

	/**
	 * A non-positive resource id means no prompt, so the check then runs without a toast.
	 */
	public static boolean requireLoginByResId(int promptResId) {
		String hint = null;
		if (promptResId > 0) {
			hint = HdApplication.getInstance().getString(promptResId);
		}
		return requireLogin(hint);
	}

	/**
	 * 检测用户是否已经登录。 如果已经登录，则返回true，否则，提示用户登录，并返回false.
	 *
	 * @param hint 如果用户未登录，弹出提示信息
	 */
	public static boolean requireLogin(String hint) {
		boolean result = false;
		// Reads the user from HdApplication.getUserData; an empty or null id counts as logged out.
		UserInfo userInfo = HdApplication.getInstance().getUserData();
		if (TextUtils.isEmpty(userInfo.getUserId())) {
			if (!TextUtils.isEmpty(hint)) {
				Toast.makeText(HdApplication.getInstance(), hint, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			result = true;
		}
		return result;
	}

	public static boolean saveUser(Context ctx, UserInfo userInfo) {
		boolean result = false;
		SharedPreferences userPref = ctx.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		SharedPreferences.Editor userEditor = userPref.edit();
		// Empty or null strings are skipped rather than written, so saving a partial UserInfo
		// keeps the stored values for those keys; int fields are always written.
		if (!TextUtils.isEmpty(userInfo.getToken())) {
			userEditor.putString("token", userInfo.getToken());
		}
		if (!TextUtils.isEmpty(userInfo.getUserId())) {
			userEditor.putString("userID", userInfo.getUserId());
		}
		if (!TextUtils.isEmpty(userInfo.getSign())) {
			userEditor.putString("sign", userInfo.getSign());
		}
		if (!TextUtils.isEmpty(userInfo.getPortrait())) {
			userEditor.putString("portrait", userInfo.getPortrait());
		}
		if (!TextUtils.isEmpty(userInfo.getNickname())) {
			userEditor.putString("nickname", userInfo.getNickname());
		}
		userEditor.putInt("score", userInfo.getScore());
		if (!TextUtils.isEmpty(userInfo.getPhone())) {
			userEditor.putString("phone", userInfo.getPhone());
		}
		if (!TextUtils.isEmpty(userInfo.getEmail())) {
			userEditor.putString("email", userInfo.getEmail());
		}
		if (!TextUtils.isEmpty(userInfo.getQq())) {
			userEditor.putString("qq", userInfo.getQq());
		}
		if (!TextUtils.isEmpty(userInfo.getWechat())) {
			userEditor.putString("wechat", userInfo.getWechat());
		}
		if (!TextUtils.isEmpty(userInfo.getWeibo())) {
			userEditor.putString("weibo", userInfo.getWeibo());
		}
		userEditor.putInt("label", userInfo.getLabel());
		userEditor.putInt("buyerLevel", userInfo.getBuyerLevel());
		userEditor.putInt("errandsLevel", userInfo.getErrandsLevel());
		
		if (!TextUtils.isEmpty(userInfo.getBackgroundImage())) {
			userEditor.putString("backgroundImage", userInfo.getBackgroundImage());
		}
		userEditor.putInt("loginSource", userInfo.getLoginType());
		result = userEditor.commit();
		return result;
	}

	public static UserInfo loadUser(Context ctx) {
		SharedPreferences userData = ctx.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		UserInfo userInfo = new UserInfo();
		// Missing string keys become null; after clearUser they come back as empty strings
		// instead.
		userInfo.setToken(userData.getString("token", null));
		userInfo.setUserId(userData.getString("userID", null));
		userInfo.setSign(userData.getString("sign", null));
		userInfo.setPortrait(userData.getString("portrait", null));
		userInfo.setNickname(userData.getString("nickname", null));
		userInfo.setScore(userData.getInt("score", 0));
		userInfo.setPhone(userData.getString("phone", null));
		userInfo.setEmail(userData.getString("email", null));
		userInfo.setQq(userData.getString("qq", null));
		userInfo.setWechat(userData.getString("wechat", null));
		userInfo.setWeibo(userData.getString("weibo", null));
		userInfo.setLabel(userData.getInt("label", 0));
		// Levels default to 1 and loginSource to 2, the same values clearUser writes.
		userInfo.setBuyerLevel(userData.getInt("buyerLevel", 1));
		userInfo.setErrandsLevel(userData.getInt("errandsLevel", 1));

		userInfo.setBackgroundImage(userData.getString("backgroundImage", null));
		userInfo.setLoginType(userData.getInt("loginSource", 2));
		return userInfo;
	}

	public static void clearUser(Context ctx) {
		SharedPreferences userData = ctx.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		SharedPreferences.Editor userEditor = userData.edit();
		// Keys are overwritten with empty strings and defaults rather than removed, so the file
		// keeps every key.
		userEditor.putString("userID", "");
		userEditor.putString("token", "");
		userEditor.putString("sign", "");
		userEditor.putString("portrait", "");
		userEditor.putString("nickname", "");
		userEditor.putInt("score", 0);
		userEditor.putString("phone", "");
		userEditor.putString("email", "");
		userEditor.putString("qq", "");
		userEditor.putString("weibo", "");
		userEditor.putString("wechat", "");
		userEditor.putInt("label", 0);
		userEditor.putInt("buyerLevel", 1);
		userEditor.putInt("errandsLevel", 1);
		userEditor.putString("backgroundImage", "");
		userEditor.putInt("loginSource", 2);
		userEditor.commit();

		// Runs after the commit, so the preferences are cleared before the app config is reset.
		HdApplication.getInstance().getAppConfig().reset();
	}

	public static int getLoginSource(Context ctx) {
		SharedPreferences userData = ctx.getSharedPreferences("user", Context.MODE_PRIVATE);
		// The default 3 applies only when loginSource was never written; saveUser and clearUser
		// always write it, clearUser as 2.
		return userData.getInt("loginSource", 3);
	}
}
