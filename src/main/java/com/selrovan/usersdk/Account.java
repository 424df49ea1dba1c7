package com.selrovan.usersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account as the account server describes it; password holds the encoded password
 * it logged in with (empty when none was typed), ticket logs it in again.
 */
public class Account {

	public long userId;
	public String userName;
	public String openName;
	public String nickName;
	public String password;
	public String ticket;
	public String accountType;
	public String phone;
	public String qq;
	public String avatarUrl;
	public long lastLoginTime;

	Account(JSONObject data) {
		userId = data.optLong("userId");
		userName = data.optString("userName");
		openName = data.optString("openName");
		nickName = data.optString("nickName");
		password = data.optString("password");
		ticket = data.optString("ticket");
		accountType = data.optString("accountType");
		phone = data.optString("phone");
		qq = data.optString("qq");
		avatarUrl = data.optString("avatarUrl");
		lastLoginTime = data.optLong("lastLoginTime");
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("userId", userId).put("userName", userName)
				.put("openName", openName).put("nickName", nickName)
				.put("password", password).put("ticket", ticket)
				.put("accountType", accountType).put("phone", phone).put("qq", qq)
				.put("avatarUrl", avatarUrl).put("lastLoginTime", lastLoginTime);
	}
}
